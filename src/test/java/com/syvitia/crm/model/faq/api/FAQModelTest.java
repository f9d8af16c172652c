/*
 * Reads the FAQ through the model that the game's startup creates, against the local support
 * server's fixed data. Each call takes a callback recorded by an Answer proxy: await gives the
 * data argument and code gives the error code, where NONE means success. The tests walk from root
 * categories to a subcategory, a page of questions and one full question. They then search and
 * rate, and check the codes for a missing question and for malformed ratings.
 */
package com.syvitia.crm.model.faq.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvitia.clashoflords2.GameTest;
import com.syvitia.crm.CrmTestSupport.Answer;
import com.syvitia.crm.model.CrmModels;
import com.syvitia.crm.model.faq.bean.FAQInfo;
import com.syvitia.crm.model.faq.bean.FAQKeywordSearchResult;
import com.syvitia.crm.model.faq.bean.FAQType;
import com.syvitia.crm.model.faq.callback.CategoriesCallback;
import com.syvitia.crm.model.faq.callback.FAQEvaluationCallback;
import com.syvitia.crm.model.faq.callback.FAQInfoCallback;
import com.syvitia.crm.model.faq.callback.FAQInfoListCallback;
import com.syvitia.crm.model.faq.callback.FAQSearchCallback;

import java.util.ArrayList;

import local.CrmServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The FAQ as the support screens read it, from the game's start. */
@RunWith(RobolectricTestRunner.class)
public class FAQModelTest {
    /**
     * The code an answer carries when the call succeeded.
     */
    private static final String NONE = "0000000000";
    /**
     * Fetched after startGame, because startGame resets CrmModels and the game's startup builds it
     * again.
     */
    private FAQModel faq;

    @Before
    public void setUp() throws Exception {
        GameTest.startGame();
        faq = CrmModels.getInstance().getFaqModel();
    }

    @Test
    public void categoriesAndTheirQuestions() throws Exception {
        Answer<CategoriesCallback> roots = new Answer<>(CategoriesCallback.class);
        // ROOT_PARENT_ID asks for the top level; the local data has two roots, with "Account"
        // first.
        faq.getCategories(FAQModel.ROOT_PARENT_ID, roots.callback);
        ArrayList<FAQType> types = roots.await();
        assertEquals("Account", types.get(0).getName());
        assertEquals(2, types.size());

        Answer<CategoriesCallback> subs = new Answer<>(CategoriesCallback.class);
        // Passing a category's id as the parent lists that category's children.
        faq.getCategories(types.get(0).getId(), subs.callback);
        ArrayList<FAQType> signIn = subs.await();
        assertEquals("Sign-in", signIn.get(0).getName());

        Answer<FAQInfoListCallback> page = new Answer<>(FAQInfoListCallback.class);
        // Page 1 with 10 per page within the first root; the list carries titles only, and content
        // stays null until a question is fetched on its own.
        faq.getQuestionsByCategory(1, 10, types.get(0).getId(), page.callback);
        ArrayList<FAQInfo> questions = page.await();
        assertEquals(2, questions.size());
        assertEquals("How do I bind my account?", questions.get(0).getTitle());
        assertNull(questions.get(0).getContent());

        Answer<FAQInfoCallback> one = new Answer<>(FAQInfoCallback.class);
        // Fetching one question by id returns its body.
        faq.getQuestion(questions.get(0).getId(), one.callback);
        assertTrue(one.<FAQInfo>await().getContent().startsWith("Open the settings"));
    }

    @Test
    public void searchAndRating() throws Exception {
        Answer<FAQSearchCallback> search = new Answer<>(FAQSearchCallback.class);
        // The query is split into lowercase words, as found.getWords shows, and matches two
        // questions.
        faq.searchQuestions("Purchase ticket", search.callback);
        FAQKeywordSearchResult found = search.await();
        assertEquals("[purchase, ticket]", found.getWords().toString());
        assertEquals(2, found.getList().size());

        Answer<FAQSearchCallback> none = new Answer<>(FAQSearchCallback.class);
        // A query that matches nothing still succeeds, with an empty list.
        faq.searchQuestions("dragon", none.callback);
        assertTrue(none.<FAQKeywordSearchResult>await().getList().isEmpty());

        Answer<FAQEvaluationCallback> useful = new Answer<>(FAQEvaluationCallback.class);
        // Each accepted rating counts once on question 101, so one "useful" and one "useless" give
        // one of each.
        faq.replyToQuestion(101, "evaluation", "useful", useful.callback);
        assertEquals(NONE, useful.code());
        Answer<FAQEvaluationCallback> useless = new Answer<>(FAQEvaluationCallback.class);
        faq.replyToQuestion(101, "evaluation", "useless", useless.callback);
        assertEquals(NONE, useless.code());
        assertArrayEquals(new int[]{1, 1}, CrmServer.ratings(101));
    }

    @Test
    public void refusalsComeWithTheirCodes() throws Exception {
        Answer<FAQInfoCallback> missing = new Answer<>(FAQInfoCallback.class);
        // A question id the server does not have fails with its own code and null data.
        faq.getQuestion(999, missing.callback);
        assertEquals("2052151004", missing.code());
        assertNull(missing.await());

        Answer<FAQEvaluationCallback> badRating = new Answer<>(FAQEvaluationCallback.class);
        // A rating value other than the accepted ones is refused with its own code.
        faq.replyToQuestion(101, "evaluation", "great", badRating.callback);
        assertEquals("2052131004", badRating.code());

        Answer<FAQEvaluationCallback> noType = new Answer<>(FAQEvaluationCallback.class);
        // A null type is refused with a different code from a bad value.
        faq.replyToQuestion(101, null, "useful", noType.callback);
        assertEquals("2052131001", noType.code());
        // Neither refused rating changed the counts, which both stay at zero.
        assertArrayEquals(new int[]{0, 0}, CrmServer.ratings(101));
    }
}
