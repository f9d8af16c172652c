/*
 * Drives a ticket-submission form with two cascading category spinners, related FAQ entries and
 * server-defined dynamic fields. Choosing a primary category loads its sub-categories, and
 * choosing a sub-category loads a CategoryInfo that supplies FAQ ids and form fields. Network
 * callbacks return off the UI thread, so view changes are posted through runOnUiThread and the
 * shared lists are refilled there. Submission validates the contact inputs, builds device and game
 * JSON on a worker thread, collects the dynamic form data and hands everything to
 * commitTicketWithFiles. Position 0 of each spinner is a hint row, so category lists are indexed
 * with position - 1.
 */
package com.syvitia.crm.module.ticket.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvitia.crm.IGGCRM;
import com.syvitia.crm.R;
import com.syvitia.crm.common.component.adapter.GeneralListAdapter;
import com.syvitia.crm.common.component.adapter.SimpleGeneralListAdapter;
import com.syvitia.crm.common.component.fragment.IGGBaseMenuFragment;
import com.syvitia.crm.common.component.view.BottomLineEditText;
import com.syvitia.crm.common.component.view.ListViewInScrollView;
import com.syvitia.crm.common.component.view.PicturePickView;
import com.syvitia.crm.common.utils.DimensionUtils;
import com.syvitia.crm.common.utils.IGGDeviceUtils;
import com.syvitia.crm.common.utils.IGGLogUtils;
import com.syvitia.crm.common.utils.IGGToast;
import com.syvitia.crm.common.utils.StringUtils;
import com.syvitia.crm.ext.configure.IGGConfigure;
import com.syvitia.crm.model.CrmModels;
import com.syvitia.crm.model.faq.bean.FAQInfo;
import com.syvitia.crm.model.faq.callback.FAQInfoCallback;
import com.syvitia.crm.model.ticket.callback.CategoryInfoCallback;
import com.syvitia.crm.model.ticket.callback.CategoryListCallback;
import com.syvitia.crm.model.ticket.callback.CommitTicketCallback;
import com.syvitia.crm.model.ticket.bean.Category;
import com.syvitia.crm.model.ticket.bean.CategoryInfo;
import com.syvitia.crm.model.ticket.bean.CommitTicketParam;
import com.syvitia.crm.model.ticket.bean.CommitTicketRepose;
import com.syvitia.crm.model.ticket.bean.FormItem;
import com.syvitia.crm.module.IGGContainerActivity;
import com.syvitia.crm.module.ticket.adapter.CategoryAdapter;
import com.syvitia.crm.module.ticket.dynamicform.DynamicFormFactory;
import com.syvitia.crm.module.ticket.dynamicform.DynamicFormPicturePicker;
import com.syvitia.crm.module.ticket.dynamicform.FormDataCollector;
import com.syvitia.crm.module.Constant;
import com.syvitia.sdk.error.IGGException;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TicketQuestionFormFragment extends IGGBaseMenuFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private final static String TAG = "FAQQuestionActivity";
    /**
     * Request code passed to requestPermissions for storage access and checked again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 10001;
    public static final String EXTRA_SELECT_CATEGORY_NAME = "select_category_name";
    /**
     * EXTRA_SELECT_CATEGORY_NAME has the same text as the argument key that
     * restoreCategorySelection reads directly.
     */
    public static final String EXTRA_IS_WAY_2= "is_way_2";
    private LinearLayout emailLayout;
    private BottomLineEditText emailEdit;
    private LinearLayout iggIdLayout;
    private BottomLineEditText iggIdEdit;
    private ListViewInScrollView faqListView;
    private TextView faqMoreView;
    private Button submitButton;
    private TextView completeInfoView;
    private CategoryAdapter primaryTypeAdapter;
    private CategoryAdapter subTypeAdapter;
    private List<Category> primaryCategories;
    private List<Category> subCategories;
    /**
     * FAQ entries shown under the category, filled by loadFaq and read by faqAdapter and
     * openFaqDetail, which casts each entry to FAQInfo.
     */
    private ArrayList<GeneralListAdapter.Item> faqList;

    private Spinner primaryTypeSpinner;
    private Spinner subTypeSpinner;
    private LinearLayout primaryTypeLayout;
    private LinearLayout subTypeLayout;
    private TextView faqTipView;
    private View faqSelectView;
    /**
     * Full FAQ id list of the current category, kept so the "more" link can open every related FAQ
     * and not only the two shown.
     */
    private int faqIds[];
    private SimpleGeneralListAdapter faqAdapter;

    /**
     * dynamic form start
     */
    private LinearLayout dynamicInfoLayout;
    private PicturePickView picturePickView;
    /**
     * Shared listener given to every picture-picker field; it records the clicked view so photo
     * results go back to that field.
     */
    private PicturePickView.OnPicItemClickListener picItemClickListener;
    /**
     * dynamic form end
     */

    private CategoryInfo categoryInfo;
    /**
     * Root view kept across onCreateView calls so the inflated form and its entries survive the
     * fragment's view being recreated.
     */
    private View cachedView = null;
    private boolean viewReady = false;
    /**
     * Singleton navigator through which this fragment opens other pages, shows progress and tips,
     * and reads the question way, server id and VIP level.
     */
    private IGGContainerActivity.FragmentNavigator containerHelper = IGGContainerActivity.FragmentNavigator.getInstance();

    /**
     * Loads details for the chosen sub-category, stores them in categoryInfo, then shows its FAQs
     * and form fields; the progress dialog is dismissed on both success and error.
     */
    private void loadCategoryInfo(int iCategryId) {
        //获取二级类型的详细信息
        CrmModels.getInstance().getTicketModel().loadCategoryInfo(iCategryId, new CategoryInfoCallback() {
            @Override
            public void onResult(IGGException e, CategoryInfo categoryInfo) {
                // A null result leaves categoryInfo as before, so an earlier category's info can
                // remain after a failed load.
                if (categoryInfo != null) {
                    TicketQuestionFormFragment.this.categoryInfo = categoryInfo;
                        showFaqs(TicketQuestionFormFragment.this.categoryInfo);
                    showFormFields(TicketQuestionFormFragment.this.categoryInfo);
                }
                hideLoading();
            }

            @Override
            public void onError(IGGException e, Exception ex) {
                hideLoading();
            }
        });
    }

    /**
     * Posted to the UI thread because it is called from the submit worker thread as well as the UI
     * thread.
     */
    private void showLoading(final String txtMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                containerHelper.showProgressMessage(TicketQuestionFormFragment.this, txtMsg);
            }
        });
    }

    /**
     * 点击常见问题列表，跳转到常见问题详情页
     *
     * @param parent
     * @param position
     */
    private void openFaqDetail(AdapterView<?> parent, int position) {
        // "go_back" true tells the FAQ content page that it was opened from here.
        Bundle bundle = new Bundle();
        bundle.putSerializable("faq_info", (FAQInfo) faqList.get(position));
        bundle.putBoolean("go_back", true);
        containerHelper.openFaqContent(this,bundle);
    }

    /**
     * Shows at most two FAQs, and only in question way 2; every other way, or an empty id list,
     * hides the FAQ block. Example: ids {4, 9, 12} give len = 2, so two loadFaq calls, and
     * showFaqList(3) also shows the "more" link because 3 > 2.
     */
    private void showFaqs(CategoryInfo categoryInfo) {
        int[] faqIds = categoryInfo.getFaqIds();
        this.faqIds = faqIds;
        // Cleared before new loads start so entries from the previous category are not mixed in.
        faqList.clear();
        boolean isWay2 = containerHelper.getGotoQuestionWay(this) == Constant.IGGCRMGotoQuestionWayTypes.GOTO_QUESTION_WAY_2;
        if (!isWay2 || faqIds == null || faqIds.length == 0) {
            hideFaqViews();
        } else {
            int len = 2;
            if (faqIds.length < len) len = faqIds.length;
            showFaqList(faqIds.length);
            for (int i = 0; i < len; i++) {
                // Each load refreshes the adapter when it finishes, so the list grows as each FAQ
                // arrives, in the order the responses return.
                loadFaq(faqIds[i], new Runnable() {
                    @Override
                    public void run() {
                        faqAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Older submit path without extra fields or files; a null or empty response list finishes the
     * host activity and shows the completion tip, and the progress dialog is dismissed in every
     * case.
     */
    @Deprecated
    private void commitTicket(CommitTicketParam commitTicketParam) {

        CrmModels.getInstance().getTicketModel().commitTicket(commitTicketParam, new CommitTicketCallback() {

            @Override
            public void onError(IGGException ex, Exception e) {
                hideLoading();
            }

            @Override
            public void onResult(IGGException ex, ArrayList<CommitTicketRepose> listCommitTicketReposes) {
                if (listCommitTicketReposes == null || listCommitTicketReposes.size() <= 0) {
                    getContainerActivity().finish();
                    containerHelper.showTipFromResource(TicketQuestionFormFragment.this,R.string.finish_ticket_tip);
                }
                hideLoading();
            }
        });
    }

    /**
     * @param currentParam
     * @param extraParams
     * @param files
     * @param maxFileSize
     */
    private void commitTicketWithFiles(CommitTicketParam currentParam, Map<String, String> extraParams, Map<String, String> files, int maxFileSize) {
        CrmModels.getInstance().getTicketModel().commitTicketWithExtras(currentParam, extraParams, files, maxFileSize, new CommitTicketCallback() {
            @Override
            public void onError(IGGException ex, Exception e) {
                hideLoading();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IGGToast.sharedInstance(getContainerActivity()).show(getContainerActivity().getString(R.string.net_error) + "(" + ex.getReadableUniqueCode() + ")");
                    }
                });
            }

            @Override
            public void onResult(IGGException ex, ArrayList<CommitTicketRepose> listCommitTicketReposes) {
                hideLoading();
                // A result can still carry an occurred exception; two specific server codes get
                // their own messages and any other code shows commit_fail with the readable code.
                if (ex != null && ex.isOccurred()) {
                    String code = ex.getCode();
                    if ("2051121012".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                IGGToast.sharedInstance(getActivity()).show(R.string.more_uncompleted_ticket);
                            }
                        });
                    } else if ("2051121013".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                IGGToast.sharedInstance(getActivity()).show(getActivity().getString(R.string.commit_fail) + "(" + ex.getReadableUniqueCode() + ")");
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                IGGToast.sharedInstance(getContainerActivity()).show(getContainerActivity().getString(R.string.commit_fail) + "(" + ex.getReadableUniqueCode() + ")");
                            }
                        });
                    }
                } else {
                    // Success path: the new ticket is reported first, then the first response's
                    // auto reply decides where the user goes.
                    String autoResponse = null;
                    com.syvitia.crm.ext.analytics.TapEventReporter.reportNewTicket();
                    if (listCommitTicketReposes != null && listCommitTicketReposes.size() > 0) {
                        autoResponse = listCommitTicketReposes.get(0).getAutoResponse();
                    }

                    // With an auto reply the chat for the first returned ticket id is opened;
                    // without one, question way 2 pops back to the previous page and other ways
                    // close the host activity, both showing the completion tip.
                    if (!TextUtils.isEmpty(autoResponse)) {
                        containerHelper.openTicketChatAfterCommit(TicketQuestionFormFragment.this, listCommitTicketReposes.get(0).getId(), autoResponse);
                    } else {

                        if (containerHelper.getGotoQuestionWay(TicketQuestionFormFragment.this) == Constant.IGGCRMGotoQuestionWayTypes.GOTO_QUESTION_WAY_2) {
                            getContainerActivity().popBackStack();
                            containerHelper.showTipFromResource(TicketQuestionFormFragment.this,R.string.finish_ticket_tip);
                        } else {
                            getContainerActivity().finish();
                            containerHelper.showTipFromResource(TicketQuestionFormFragment.this,R.string.finish_ticket_tip);
                        }
                    }
                }
            }
        });
    }

    /**
     * Posted to the UI thread because callbacks and the submit worker call it from other threads.
     */
    private void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                containerHelper.dismissProgress(TicketQuestionFormFragment.this);
            }
        });
    }

    /**
     * Fetches one FAQ and adds it to faqList when found; onLoadFinished runs on the UI thread in
     * both callbacks, so the adapter is refreshed even when a load fails.
     */
    private void loadFaq(int iFaqId, final Runnable onLoadFinished) {
        CrmModels.getInstance().getFaqModel().getQuestion(iFaqId, new FAQInfoCallback() {
            @Override
            public void onResult(IGGException e, FAQInfo faqInfo) {
                if (faqInfo != null) {
                    faqList.add(faqInfo);
                }
                runOnUiThread(onLoadFinished);
            }

            @Override
            public void onResult(IGGException e, Exception ex) {
                runOnUiThread(onLoadFinished);
            }
        });
    }

    /**
     * Rebuilds the contact and dynamic field area for the category; with no form fields it returns
     * without touching the current views.
     */
    private void showFormFields(CategoryInfo categoryInfo) {
        List<FormItem> formFields = categoryInfo.getFormFields();
        if (formFields == null || formFields.size() <= 0) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Everything is hidden and the dynamic container emptied before re-showing, so
                // switching categories never leaves fields from the old one.
                completeInfoView.setVisibility(View.GONE);//hide others first
                emailLayout.setVisibility(View.GONE);
                iggIdLayout.setVisibility(View.GONE);
                dynamicInfoLayout.removeAllViews();
                completeInfoView.setVisibility(View.VISIBLE);
                String email = getActivity().getSharedPreferences("cache_info",0).getString("cache_email",null);
                String iggid = getActivity().getSharedPreferences("cache_info",0).getString("cache_iggid",null);
                // Without an access key, the email and IGG ID inputs appear only when no cached
                // value exists; a cached value is put in the hidden input so submitTicket still
                // reads it. With an access key both stay hidden.
                if (TextUtils.isEmpty(IGGCRM.getIGGCRMDelegate().getAccesskey())) {
                    if (TextUtils.isEmpty(email)) {
                        emailLayout.setVisibility(View.VISIBLE);
                    }else {
                        emailLayout.setVisibility(View.GONE);
                        emailEdit.setText(email);
                    }
                    if (TextUtils.isEmpty(iggid)) {
                        iggIdLayout.setVisibility(View.VISIBLE);
                    }else {
                        iggIdLayout.setVisibility(View.GONE);
                        iggIdEdit.setText(iggid);
                    }
                }else {
                    emailLayout.setVisibility(View.GONE);
                    iggIdLayout.setVisibility(View.GONE);
                }
            }
        });
        // Each form item is built in its own posted runnable, so fields are added in list order
        // after the contact setup above.
        for (final FormItem formItem : formFields) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View formView = DynamicFormFactory.getInstance().createView(getContainerActivity(), formItem);
                    if (formView != null) {
                        // Picture-picker fields get the shared click listener so picking a photo
                        // can be routed back to the exact field tapped.
                        if (formView instanceof DynamicFormPicturePicker) {
                            ((PicturePickView) formView).setOnPicItemClickListener(picItemClickListener);
                        }
                        LinearLayout.LayoutParams formLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Each dynamic field is full width with a 20 dp gap above it.
                        formLayoutParams.topMargin = DimensionUtils.dpToPx(20);
                        dynamicInfoLayout.addView(formView, formLayoutParams);
                    }
                }
            });
        }
    }

    /**
     * Request code 0 is what onActivityResult matches for returned photos.
     */
    private void openPhotoSelector() {
        Intent intent = new Intent(getContainerActivity(), PhotoSelectorActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    public View getMenuView() {
        // This page supplies no menu view; onResume also hides the container menu.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful photo pick with extras is handled; each chosen photo's original path
        // is passed to the picture picker tapped last.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            List<PhotoModel> selectedPhotos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
            if (selectedPhotos != null && !selectedPhotos.isEmpty()) {
                for (PhotoModel photoModel : selectedPhotos) {
                    picturePickView.setPic(photoModel.getOriginalPath());
                }
            }
        }
    }

    /**
     * Preselects the primary category whose key equals the "select_category_name" argument,
     * offsetting by one for the hint row. The loop does not stop at a match, so the last matching
     * key wins. When a name is given and categories exist, the spinner is locked unless the
     * question way is 2, even if no key matched.
     */
    private void restoreCategorySelection() {
        String EXTRA_SELECT_CATEGORY_NAME = getArguments().getString("select_category_name");
        boolean isWay2 = containerHelper.getGotoQuestionWay(this) == Constant.IGGCRMGotoQuestionWayTypes.GOTO_QUESTION_WAY_2;
        int second_size = primaryCategories.size();
        if (!TextUtils.isEmpty(EXTRA_SELECT_CATEGORY_NAME) && second_size > 0) {
            for (int i = 0; i < second_size; i++) {
                Category cg = primaryCategories.get(i);
                if (EXTRA_SELECT_CATEGORY_NAME.equals(cg.getKey())) {
                    primaryTypeSpinner.setSelection(i + 1);
                }
            }
            if (!isWay2) {
                primaryTypeSpinner.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Log.e(TAG, "onClick");
        int id = v.getId();
        // Submit uses categoryInfo as last loaded; "more" opens the full related FAQ list using
        // the stored faqIds.
        if (id == R.id.bt_submit) {
            submitTicket(categoryInfo);
        }
        if (id == R.id.tv_faq_content_more) {
            containerHelper.openRelatedFaq(this,faqIds);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IGGLogUtils.printInfo("onCreateView");
        // A cached view is returned as is, so initViews and the category load run once per
        // fragment instance.
        if (cachedView != null) {
            return cachedView;
        }
        cachedView = inflater.inflate(R.layout.fragment_faq_question_form, container, false);
        initViews(cachedView);
        // Categories are loaded only on first creation; when the list is already filled the
        // spinners are simply shown.
        if (primaryCategories.size() == 0) {
            loadPrimaryCategories(new Runnable() {
                @Override
                public void run() {
                    // The adapter is refreshed only when it reports more than one row, then the
                    // argument-driven selection is applied and the loading state is replaced by
                    // the spinners.
                    if (primaryTypeAdapter.getCount() > 1) {
                        primaryTypeAdapter.notifyDataSetChanged();
                    }
                    restoreCategorySelection();
                    showSpinners();
                }
            });
        } else {
            showSpinners();
        }
        return cachedView;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.link_us_desc);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openFaqDetail(parent, position);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Primary position 0 is the hint row. Example: position 3 loads sub-categories for
        // primaryCategories.get(2). Choosing the hint clears the sub list instead.
        if (parent == primaryTypeSpinner) {
            if (position > 0) {
                loadSubCategories(primaryCategories.get(position - 1).getId(), new Runnable() {
                    @Override
                    public void run() {
                        showSubSpinner();
                        subTypeAdapter.notifyDataSetChanged();
                        // The listener is removed before setSelection so the programmatic
                        // selection does not reach onSubCategorySelected through the listener as
                        // well as the direct call below; it is re-attached 500 ms later.
                        subTypeSpinner.setOnItemSelectedListener(null);
                        subTypeSpinner.setSelection(IGGConfigure.sharedInstance().getSubSelcetPos());
                        // The configured sub position is loaded directly only when sub-categories
                        // exist; otherwise nothing is requested.
                        if (subCategories.size() > 0) {
                            onSubCategorySelected(IGGConfigure.sharedInstance().getSubSelcetPos());
                        }
                        subTypeSpinner.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                subTypeSpinner.setOnItemSelectedListener(TicketQuestionFormFragment.this);
                            }
                        }, 500);
                    }
                });
            } else {
                subCategories.clear();
                subTypeAdapter.notifyDataSetChanged();
                subTypeSpinner.setSelection(IGGConfigure.sharedInstance().getSubSelcetPos());
            }
        } else if (parent == subTypeSpinner) {
            // Sub-category changes made by the user go through the same path as the programmatic
            // selection above.
            onSubCategorySelected(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted storage permission opens the photo picker; a denial or an empty result shows a
        // toast containing the request code.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openPhotoSelector();
        } else {
            IGGToast.sharedInstance(getContainerActivity()).show("Error:" + PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getContainerActivity().setMenuVisible(false);
    }

    /**
     * Loads the sub-categories of the given parent id; the sub list is replaced on the UI thread
     * and onCompleted runs after both success and error, so the spinner always leaves its loading
     * state.
     */
    private void loadSubCategories(int iCategoryId, final Runnable onCompleted) {
        showSubLoading();
        CrmModels.getInstance().getTicketModel().loadCategories(iCategoryId, null, new CategoryListCallback() {
            @Override
            public void onError(IGGException iggException, Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On error the list is emptied so the spinner shows only its hint row.
                        subCategories.clear();
                        onCompleted.run();
                    }
                });
            }

            @Override
            public void onResult(IGGException iggException, final ArrayList<Category> categories) {
                // The spinner's list is changed on the UI thread, where its adapter reads it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        subCategories.clear();
                        if (categories != null) {
                            subCategories.addAll(categories);
                        }
                        onCompleted.run();
                    }
                });
            }
        });
    }

    /**
     * Must run after initData, because the FAQ adapter and spinner adapters are built on the lists
     * created there. FAQ views and the completion text start hidden until a category is loaded.
     */
    private void initViews(View view) {
        initSpinners(view);
        faqSelectView = view.findViewById(R.id.v_select_problem);
        faqTipView = (TextView) view.findViewById(R.id.tv_problem_ifhelp_tip);
        faqListView = (ListViewInScrollView) view.findViewById(R.id.lvisv_faq_content);
        faqMoreView = (TextView) view.findViewById(R.id.tv_faq_content_more);
        emailLayout = (LinearLayout) view.findViewById(R.id.ll_email);
        emailEdit = (BottomLineEditText) view.findViewById(R.id.et_email);
        iggIdLayout = (LinearLayout) view.findViewById(R.id.ll_iggid);
        iggIdEdit =  (BottomLineEditText) view.findViewById(R.id.et_iggid);
        dynamicInfoLayout = (LinearLayout) view.findViewById(R.id.ll_dynamic_info);
        completeInfoView = (TextView) view.findViewById(R.id.tv_complete_info);
        submitButton = (Button) view.findViewById(R.id.bt_submit);
        faqMoreView.setOnClickListener(this);
        faqAdapter = new SimpleGeneralListAdapter(getContainerActivity(), faqList, false);
        faqListView.setAdapter(faqAdapter);
        faqListView.setOnItemClickListener(this);
        hideFaqViews();
        completeInfoView.setVisibility(View.GONE);
        submitButton.setOnClickListener(this);
    }

    /**
     * Requires a chosen sub-category, since position 0 is the hint row. Validation and caching
     * happen on the UI thread; the ticket itself is built and sent from a new worker thread.
     */
    private void submitTicket(final CategoryInfo categoryInfo) {
        if (subTypeSpinner.getSelectedItemPosition() == 0) {
            IGGToast.sharedInstance(getContainerActivity()).show(R.string.unusual_tip);
            return;
        }
        String email = getActivity().getSharedPreferences("cache_info",0).getString("cache_email",null);
        // Email is checked only when there is no access key and no cached email; a valid entry is
        // cached so later forms prefill it.
        if (TextUtils.isEmpty(IGGCRM.getIGGCRMDelegate().getAccesskey()) && TextUtils.isEmpty(email)) {
            String emailStr = emailEdit.getText().toString();
            if (!StringUtils.isEmail(emailStr)) {
                IGGToast.sharedInstance(getContainerActivity()).show(getString(R.string.email_format_error, emailStr));
                return;
            }else {
                getActivity().getSharedPreferences("cache_info",0).edit().putString("cache_email",emailStr).commit();
            }
        }
        String iggid = getActivity().getSharedPreferences("cache_info",0).getString("cache_iggid",null);
        // The IGG ID is cached under the same conditions, without any format check.
        if (TextUtils.isEmpty(IGGCRM.getIGGCRMDelegate().getAccesskey()) && TextUtils.isEmpty(iggid)) {
            String iggIdStr = iggIdEdit.getText().toString();
            getActivity().getSharedPreferences("cache_info",0).edit().putString("cache_iggid",iggIdStr).commit();
        }
        containerHelper.hideCurrentKeyboard(TicketQuestionFormFragment.this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null categoryInfo means no category details were loaded, and then nothing is
                // sent and no progress dialog appears.
                if (categoryInfo != null) {
                    showLoading(getString(R.string.commiting));
                    CommitTicketParam commitTicketParam = new CommitTicketParam();
                    // The selected sub position minus one picks the category id, matching the
                    // hint-row offset used elsewhere.
                    commitTicketParam.setCategoryId(subCategories.get(subTypeSpinner.getSelectedItemPosition() - 1).getId());
                    commitTicketParam.setServerId(containerHelper.getServerId(TicketQuestionFormFragment.this));
                    commitTicketParam.setVipLevel(containerHelper.getVipLevel(TicketQuestionFormFragment.this));
                    commitTicketParam.setEmail(emailEdit.getText().toString());
                    commitTicketParam.setIggId(iggIdEdit.getText().toString());
                    // Device and game details are serialised as separate JSON strings and attached
                    // to the param.
                    JsonObject devJSON = new JsonObject();
                    devJSON.addProperty("dev_model", IGGDeviceUtils.getDeviceModel());
                    devJSON.addProperty("dev_os_version", IGGDeviceUtils.getOSVersion());
                    devJSON.addProperty("dev_network_type", IGGDeviceUtils.getNetWorkType(getContainerActivity()));
                    devJSON.addProperty("dev_sim_operator_type", IGGDeviceUtils.getSimOperatorName(getContainerActivity()));
                    devJSON.addProperty("dev_language", IGGDeviceUtils.getLanguage());
                    devJSON.addProperty("storage_size", IGGDeviceUtils.getStorageSize());
                    devJSON.addProperty("battery_percent", IGGDeviceUtils.getBatteryPercent(getContainerActivity()));
                    devJSON.addProperty("available_storage_size", IGGDeviceUtils.getAvailableStorageSize());
                    devJSON.addProperty("local", IGGDeviceUtils.getLocalName());
                    devJSON.addProperty("display", IGGDeviceUtils.getDeviceDisplayInfo(getContainerActivity()));
                    devJSON.addProperty("mac", IGGDeviceUtils.getMacAddress(getContainerActivity()));
                    IGGLogUtils.printInfo("device info:" + devJSON.toString());
                    commitTicketParam.setDeviceInfo(devJSON.toString());
                    JsonObject gameJSON = new JsonObject();
                    gameJSON.addProperty("game_version_code", IGGDeviceUtils.getAppVersionCode(getContainerActivity()));
                    gameJSON.addProperty("game_target_version_code", IGGDeviceUtils.getTargetSdkVersion(getContainerActivity()));
                    gameJSON.addProperty("game_version_name", IGGDeviceUtils.getAppVersionName(getContainerActivity()));
                    gameJSON.addProperty("game_gcm_version", IGGDeviceUtils.getGMSVersion(getContainerActivity()));
                    gameJSON.addProperty("game_custom_info", IGGCRM.getIGGCRMDelegate().getGameCustomInfo());
                    gameJSON.addProperty("iggId", IGGCRM.getIGGCRMDelegate().getIGGId());
                    gameJSON.addProperty("gameId", IGGCRM.getIGGCRMDelegate().getGameId());
                    gameJSON.addProperty("serverId", IGGCRM.getIGGCRMDelegate().getServerId());
                    gameJSON.addProperty("characterName", IGGCRM.getIGGCRMDelegate().getCharName());
                    gameJSON.addProperty("characterLevel", IGGCRM.getIGGCRMDelegate().getCharLevel());
                    commitTicketParam.setGameInfo(gameJSON.toString());
                    // second holds an error message when validation fails, otherwise the collected form data
                    final Pair validation = FormDataCollector.buildFormData(dynamicInfoLayout, categoryInfo.getFormFields());
                    if (!(Boolean) validation.first) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                IGGToast.sharedInstance(getContainerActivity()).show((String) validation.second);
                            }
                        });
                        // When validation fails, a category with no form fields is still submitted
                        // with no extras or files and the default 2048 size; otherwise the
                        // progress dialog is simply dismissed.
                        if (categoryInfo.getFormFields() == null) {
                            commitTicketWithFiles(commitTicketParam, null, null, 2048);
                        } else {
                            hideLoading();
                        }
                    } else {
                        IGGLogUtils.printInfo("commit data:" + validation.second);
                        // Collected data is grouped by key: "maxsize", "extra_parmas" and "files",
                        // each an inner string map.
                        Map<String, Map<String, String>> formData = (Map<String, Map<String, String>>) validation.second;
                        int maxFileSize;
                        try {
                            // A non-numeric or absent size string throws NumberFormatException and
                            // falls back to 2048.
                            maxFileSize = Integer.parseInt(formData.get("maxsize").get("maxsize"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            maxFileSize = 2048;
                        }
                        String inputEmail = formData.get("extra_parmas").get("email");
                        // An email typed in the dynamic form takes precedence over the contact
                        // input's value.
                        commitTicketParam.setEmail(TextUtils.isEmpty(inputEmail)?commitTicketParam.getEmail():inputEmail);
                        commitTicketWithFiles(commitTicketParam, formData.get("extra_parmas"), formData.get("files"), maxFileSize);
                    }
                }
            }
        }).start();
    }

    /**
     * The sub list is cleared before its adapter is attached so the sub spinner starts with only
     * the hint row; both spinners report to this fragment's onItemSelected.
     */
    private void initSpinners(View rootView) {
        primaryTypeSpinner = (Spinner) rootView.findViewById(R.id.s_faq_primary_type);
        primaryTypeLayout = (LinearLayout) rootView.findViewById(R.id.ll_load_faq_primary_type);
        subTypeSpinner = (Spinner) rootView.findViewById(R.id.s_faq_sub_type);
        subTypeLayout = (LinearLayout) rootView.findViewById(R.id.ll_load_faq_sub_type);
        primaryTypeAdapter = new CategoryAdapter(getContainerActivity(), primaryCategories, R.string.please_select_problem_type_tip);
        primaryTypeSpinner.setAdapter(primaryTypeAdapter);
        subCategories.clear();
        subTypeAdapter = new CategoryAdapter(getContainerActivity(), subCategories, R.string.please_select_detail_problem_tip);
        subTypeSpinner.setAdapter(subTypeAdapter);
        primaryTypeSpinner.setOnItemSelectedListener(this);
        subTypeSpinner.setOnItemSelectedListener(this);
    }

    private void loadPrimaryCategories(final Runnable onCompleted) {
        showPrimaryLoading();
        // Where sub-categories pass their parent id, the primary list is requested with -1. Errors
        // still run onCompleted so the view leaves its loading state.
        CrmModels.getInstance().getTicketModel().loadCategories(-1, null, new CategoryListCallback() {
            @Override
            public void onError(IGGException iggException, Exception e) {
                runOnUiThread(onCompleted);
            }

            @Override
            public void onResult(IGGException iggException, final ArrayList<Category> categories) {
                // The spinner's list is changed on the UI thread, where its adapter reads it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        primaryCategories.clear();
                        if (categories != null) {
                            primaryCategories.addAll(categories);
                        }
                        onCompleted.run();
                    }
                });
            }
        });
    }

    /**
     * Shows the FAQ block; the "more" link appears only when the category has more than the two
     * FAQs listed.
     */
    private void showFaqList(final int len) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                faqSelectView.setVisibility(View.VISIBLE);
                faqTipView.setVisibility(View.VISIBLE);
                faqListView.setVisibility(View.VISIBLE);
                if (len > 2) faqMoreView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Creates the shared lists before any view exists; they are cleared and refilled later, never
     * replaced, because the adapters keep references to them.
     */
    private void initData() {
        primaryCategories = new ArrayList<Category>();
        subCategories = new ArrayList<Category>();
        faqList = new ArrayList<GeneralListAdapter.Item>();

        picItemClickListener = new PicturePickView.OnPicItemClickListener() {
            @Override
            public void onPicItemClick(View targetView) {
                // The tapped field is remembered before the permission check, so the photo result
                // reaches it even after a permission prompt.
                picturePickView = (PicturePickView) targetView;
                checkStoragePermission();
            }
        };
    }

    /**
     * Requests storage permission when missing; otherwise opens the photo picker at once.
     */
    public void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {
            openPhotoSelector();
        }
    }

    /**
     * INVISIBLE keeps the spinners' space while the primary loading layout shows; the sub loading
     * layout is removed entirely.
     */
    private void showPrimaryLoading() {
        setPrimarySpinnerVisibility(View.INVISIBLE);
        setSubSpinnerVisibility(View.INVISIBLE);
        setPrimaryLayoutVisibility(View.VISIBLE);
        setSubLayoutVisibility(View.GONE);
    }

    /**
     * Shows the sub loading layout alongside the sub spinner while sub-categories load.
     */
    private void showSubLoading() {
        setSubSpinnerVisibility(View.VISIBLE);
        setSubLayoutVisibility(View.VISIBLE);
    }

    private void showSpinners() {
        setPrimarySpinnerVisibility(View.VISIBLE);
        setSubSpinnerVisibility(View.VISIBLE);
        setPrimaryLayoutVisibility(View.INVISIBLE);
        setSubLayoutVisibility(View.GONE);
    }

    private void showSubSpinner() {
        setSubSpinnerVisibility(View.VISIBLE);
        setSubLayoutVisibility(View.GONE);
    }

    private void setPrimaryLayoutVisibility(int visibility) {
        primaryTypeLayout.setVisibility(visibility);
    }

    private void setSubLayoutVisibility(int visibility) {
        subTypeLayout.setVisibility(visibility);
    }

    private void setPrimarySpinnerVisibility(int visibility) {
        primaryTypeSpinner.setVisibility(visibility);
    }

    private void setSubSpinnerVisibility(int visibility) {
        subTypeSpinner.setVisibility(visibility);
    }

    /**
     * Clears FAQs, then either loads details for the chosen sub-category or, for the hint row,
     * hides the contact and dynamic fields. Example: position 2 loads subCategories.get(1).
     */
    private synchronized void onSubCategorySelected(int position) {
        resetFaq();
        if (position > 0) {
            // The progress dialog shown here is dismissed by loadCategoryInfo's callbacks.
            showLoading(getString(R.string.more));
            loadCategoryInfo(subCategories.get(position - 1).getId());
        } else {//hide info
            completeInfoView.setVisibility(View.GONE);//hide others first
            emailLayout.setVisibility(View.GONE);
            iggIdLayout.setVisibility(View.GONE);
            dynamicInfoLayout.removeAllViews();
        }
    }

    /**
     * Posted to the UI thread because showFaqs calls it from network callbacks.
     */
    private void hideFaqViews() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                faqSelectView.setVisibility(View.GONE);
                faqTipView.setVisibility(View.GONE);
                faqListView.setVisibility(View.GONE);
                faqMoreView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Empties the FAQ list and refreshes the adapter so no entries from the previous sub-category
     * remain visible.
     */
    private void resetFaq() {
        hideFaqViews();
        faqList.clear();
        faqAdapter.notifyDataSetChanged();
    }
}
