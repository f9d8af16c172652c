/*
 * Opens the FAQ scene from the started game and walks it as a player would: the category list, a
 * category's questions, an answer page with its helpful and not helpful buttons, and the search.
 * Each tap goes through SupportScreens. The test then waits until the container shows the next
 * fragment and its list or page has loaded from the local server. The ratings that each button
 * sends are read back from that server for FAQ id 201.
 */
package com.syvitia.crm.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvitia.clashoflords2.GameTest;
import com.syvitia.clashoflords2.col;
import com.syvitia.crm.IGGCRM;
import com.syvitia.crm.R;
import com.syvitia.crm.module.faq.fragment.FAQContentFragment;
import com.syvitia.crm.module.faq.fragment.FAQListFragment;
import com.syvitia.crm.module.faq.fragment.FAQPrimaryTypesFragment;
import com.syvitia.crm.module.faq.fragment.FAQSearchFragment;
import com.syvitia.crm.module.ticket.fragment.TicketQuestionFormFragment;

import java.time.Duration;
import java.util.List;

import local.CrmServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The FAQ scene (entrance 2) from the game's start: categories, questions, answers, search. */
@RunWith(RobolectricTestRunner.class)
public class FAQScreensTest {
    /**
     * The started game, from which each test opens its scene.
     */
    private col game;

    @Before
    public void setUp() throws Exception {
        game = GameTest.startGame().get();
    }

    private static ListView list(View root, int id) {
        // The list screens hold a pull-to-refresh wrapper, so rows are read from the ListView
        // inside it.
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    @Test
    public void aPlayerBrowsesToAnAnswerAndRatesIt() throws Exception {
        // No ticket id and way -1 in the delegate; the FAQ scene opens on its category list.
        IGGContainerActivity screen = SupportScreens.open(game, IGGCRM.FAQ_SENCE, null, -1);
        FAQPrimaryTypesFragment types = SupportScreens.screen(screen, FAQPrimaryTypesFragment.class);
        ListView categories = list(types.getView(), R.id.ptrlv_faq_common_list);
        // The list fills only after the server answers, so the test waits for both rows before
        // reading them.
        GameTest.await(() -> SupportScreens.rows(categories, R.id.tv_info_text).size() == 2);
        assertEquals(List.of("Account", "Payment"), SupportScreens.rows(categories, R.id.tv_info_text));

        // Row 1 is Payment, whose single question opens next.
        SupportScreens.tapRow(categories, 1);
        FAQListFragment questions = SupportScreens.screen(screen, FAQListFragment.class);
        ListView list = list(questions.getView(), R.id.ptrlv_faq_common_list);
        GameTest.await(() -> SupportScreens.rows(list, R.id.tv_info_text).size() == 1);
        assertEquals(List.of("A purchase did not arrive"), SupportScreens.rows(list, R.id.tv_info_text));

        SupportScreens.tapRow(list, 0);
        FAQContentFragment answer = SupportScreens.screen(screen, FAQContentFragment.class);
        View page = answer.getView();
        assertEquals("A purchase did not arrive", ((TextView) page.findViewById(R.id.tv_faq_title)).getText().toString());
        WebView content = page.findViewById(R.id.wv_faq_content);
        // The answer body is loaded into the WebView as data, so the shadow's last loaded data
        // holds its text.
        GameTest.await(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("Purchases arrive within minutes"));

        // Yes raises index 0 of FAQ 201's ratings. The tip then changes to the thank-you text, and
        // No is made INVISIBLE.
        page.findViewById(R.id.bt_yes).performClick();
        GameTest.await(() -> CrmServer.ratings(201)[0] == 1);
        TextView tip = page.findViewById(R.id.tv_ifhelp_tip);
        GameTest.await(() -> tip.getText().toString().equals(screen.getString(R.string.yes_evalation_faq_tip)));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.bt_no).getVisibility());
    }

    @Test
    public void anUselessAnswerOffersContactingSupport() throws Exception {
        IGGContainerActivity screen = SupportScreens.open(game, IGGCRM.FAQ_SENCE, null, -1);
        ListView categories = list(SupportScreens.screen(screen, FAQPrimaryTypesFragment.class).getView(), R.id.ptrlv_faq_common_list);
        // getCount includes header and footer rows, so a count above 1 only shows that the list
        // has filled.
        GameTest.await(() -> categories.getCount() > 1);
        SupportScreens.tapRow(categories, 1);
        ListView list = list(SupportScreens.screen(screen, FAQListFragment.class).getView(), R.id.ptrlv_faq_common_list);
        GameTest.await(() -> list.getCount() > 1);
        SupportScreens.tapRow(list, 0);
        View page = SupportScreens.screen(screen, FAQContentFragment.class).getView();

        // No raises index 1 of the ratings. Only after that does the contact button show, and it
        // leads to the new ticket form.
        page.findViewById(R.id.bt_no).performClick();
        GameTest.await(() -> CrmServer.ratings(201)[1] == 1);
        GameTest.await(() -> page.findViewById(R.id.bt_contact_us).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.bt_contact_us).performClick();
        SupportScreens.screen(screen, TicketQuestionFormFragment.class);
        // Lets the main looper run a second of pending work before the test ends.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theSearchHighlightsTheKeywordInEachFoundQuestion() throws Exception {
        IGGContainerActivity screen = SupportScreens.open(game, IGGCRM.FAQ_SENCE, null, -1);
        SupportScreens.screen(screen, FAQPrimaryTypesFragment.class);
        screen.findViewById(R.id.bt_search).performClick();
        FAQSearchFragment search = SupportScreens.screen(screen, FAQSearchFragment.class);
        ((EditText) screen.findViewById(R.id.et_search_text)).setText("purchase");
        // Two seconds of main looper time pass after the text is set, so any delayed search work
        // has run before the results are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView results = list(search.getView(), R.id.ptrlv_search_result);
        // Exactly one data row, with header and footer rows taken off the count. Its view is built
        // from the adapter at the first position after the headers.
        GameTest.await(() -> results.getCount() - results.getHeaderViewsCount() - results.getFooterViewsCount() == 1);
        View row = results.getAdapter().getView(results.getHeaderViewsCount(), null, results);
        CharSequence title = ((TextView) row.findViewById(R.id.title)).getText();
        Spanned spanned = (Spanned) title;
        // The title carries a single colour span, and that span covers exactly the searched word.
        ForegroundColorSpan[] spans = spanned.getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("purchase", title.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
    }
}
