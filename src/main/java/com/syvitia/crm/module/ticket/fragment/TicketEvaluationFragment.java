/*
 * Collects a satisfaction rating for a ticket: two radio groups give service and solution scores,
 * and a text box gives a suggestion. On the submit tap, validateAndSubmit reads the scores from
 * the checked buttons' tags and demands a suggestion when either score is low. submitEvaluation
 * then sends the three values as a JSON reply of type "evaluation" for the ticket id in the
 * arguments. A progress indicator covers the request, and a list result closes the host activity.
 */
package com.syvitia.crm.module.ticket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.syvitia.crm.R;
import com.syvitia.crm.common.component.fragment.IGGBaseMenuFragment;
import com.syvitia.crm.common.utils.IGGToast;
import com.syvitia.crm.common.utils.StringUtils;
import com.syvitia.crm.model.CrmModels;
import com.syvitia.crm.model.ticket.bean.ReplyId;
import com.syvitia.crm.model.ticket.callback.ReplyCallback;
import com.syvitia.crm.module.IGGContainerActivity;
import com.syvitia.sdk.error.IGGException;

import java.util.ArrayList;

/**
 * 满意度评价
 */
public class TicketEvaluationFragment extends IGGBaseMenuFragment implements View.OnClickListener {
    private View rootView = null;
    private RadioGroup serviceGroup, solutionGroup;
    private Button submitButton;
    private EditText suggestionInput;
    /**
     * Argument key for the ticket id, which must be present in the arguments before submitting.
     */
    public final static String TICKET_ID_KEY = "ticket_id";

    @Override
    public View getMenuView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_submit) {
            validateAndSubmit();
        }
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.evaluate_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached view keeps the radio selections and the typed text when the view is
        // requested again.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_faq_evaluation, container, false);
        serviceGroup = (RadioGroup) rootView.findViewById(R.id.rg_service_group);
        solutionGroup = (RadioGroup) rootView.findViewById(R.id.rg_resolve_group);
        suggestionInput = (EditText) rootView.findViewById(R.id.et_suggest_info);
        submitButton = (Button) rootView.findViewById(R.id.bt_submit);

        submitButton.setOnClickListener(this);
        return rootView;
    }

    /**
     * Example body: scores 4 and 2 with suggestion "slow" become
     * {"service":4,"solution":2,"suggestion":"slow"}. On error only the progress is dismissed,
     * leaving the form open for another try.
     */
    private void submitEvaluation(int serviceValue, int solutionValue, String content) {
        showCommitting();
        String ticketId = getArguments().getString(TICKET_ID_KEY);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("service", serviceValue);
        jsonObject.addProperty("solution", solutionValue);
        jsonObject.addProperty("suggestion", content);
        CrmModels.getInstance().getTicketModel().replyWithContent(ticketId, "evaluation", jsonObject.toString(), new ReplyCallback() {
            @Override
            public void onError(IGGException e, Exception e1) {
                hideCommitting();
            }

            @Override
            public void onResult(IGGException e, ReplyId replyId) {

            }

            @Override
            public void onResult(IGGException e, ArrayList<String> arrayList) {
                hideCommitting();
                getTitleActivity().finish();
            }
        });
    }

    /**
     * Posted to the UI thread because these helpers are called both from the click handler and
     * from the network callbacks.
     */
    private void showCommitting() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IGGContainerActivity.FragmentNavigator.getInstance().showProgressFromResource(TicketEvaluationFragment.this, R.string.commiting);
            }
        });
    }

    private void hideCommitting() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IGGContainerActivity.FragmentNavigator.getInstance().dismissProgress(TicketEvaluationFragment.this);
            }
        });
    }

    private void validateAndSubmit() {
        int serviceRId = serviceGroup.getCheckedRadioButtonId();
        View serviceButton = serviceGroup.findViewById(serviceRId);
        int solutionRId = solutionGroup.getCheckedRadioButtonId();
        View solutionButton = solutionGroup.findViewById(solutionRId);
        String suggestion = suggestionInput.getText().toString();
        // Each radio button's tag must be a decimal integer string, and that number becomes the
        // submitted score.
        int serviceValue = Integer.valueOf((String) serviceButton.getTag());
        int solutionValue = Integer.valueOf((String) solutionButton.getTag());

        // a suggestion is required when either rating is below 3
        if (StringUtils.isEmpty(suggestion)) {
            // Example: service 2 and solution 5 with an empty box shows the toast and sends
            // nothing, while 3 and 3 with an empty box is submitted.
            if (serviceValue < 3 || solutionValue < 3) {
                IGGToast.sharedInstance(getContext()).show(R.string.suggest_info_is_null);
                return;
            }
        }
        submitEvaluation(serviceValue, solutionValue, suggestion);
    }

}
