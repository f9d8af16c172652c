/*
 * Shows one FAQ entry in a WebView, lets the user rate it as useful or useless, and routes them
 * toward a ticket form when they ask for contact. onCreateView reads the FAQInfo and go-back flag
 * from the arguments. It then renders the HTML the entry already carries, or fetches it through
 * loadContent. The progress bar hides when the page reaches 100 or when the fetch fails. Clicks go
 * through onClick to submitEvaluation or the contact flow, and each model callback posts its view
 * work with runOnUiThread before touching widgets.
 */
package com.syvitia.crm.module.faq.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvitia.crm.R;
import com.syvitia.crm.common.utils.IGGLogUtils;
import com.syvitia.crm.common.utils.IGGToast;
import com.syvitia.crm.ext.analytics.TapEventReporter;
import com.syvitia.crm.model.CrmModels;
import com.syvitia.crm.model.faq.bean.FAQInfo;
import com.syvitia.crm.model.faq.callback.FAQEvaluationCallback;
import com.syvitia.crm.model.faq.callback.FAQInfoCallback;
import com.syvitia.crm.model.ticket.callback.TicketListCallback;
import com.syvitia.crm.model.ticket.bean.TicketBrief;
import com.syvitia.crm.module.Constant;
import com.syvitia.crm.module.IGGContainerActivity;
import com.syvitia.crm.module.faq.FAQBaseFragment;
import com.syvitia.sdk.error.IGGException;

import java.util.ArrayList;

/**
 * Screen of the faq content.
 */
public class FAQContentFragment extends FAQBaseFragment {

	/**
	 * Shared navigator used to open forms, show and dismiss the committing dialog, and read the
	 * VIP level and question routing for this fragment.
	 */
	private IGGContainerActivity.FragmentNavigator containerNavigator = IGGContainerActivity.FragmentNavigator.getInstance();

	private View rootView2 = null;

	private TextView tipView;
	private Button yesButton;
	private Button noButton;
	private Button contactButton;
	private TextView titleView;
	private ProgressBar progressBar;
	private WebView webView;

	public static final String EXTRA_FAQ_INFO = "faq_info";
	public static final String EXTRA_GO_BACK = "go_back";

	/**
	 * FAQ info
     */
	private FAQInfo faqInfo;

	/**
	 * Whether to return to the previous screen after a negative evaluation.
     */
	private boolean goBack;

	/**
	 * Fetches the full entry by id when the passed FAQInfo had no content. On success the HTML is
	 * loaded and the WebChromeClient hides the bar at 100; on a null entry or an error the bar is
	 * hidden here, so it does not keep spinning.
	 */
	private void loadContent() {
		CrmModels.getInstance().getFaqModel().getQuestion(faqInfo.getId(), new FAQInfoCallback() {
			@Override
			public void onResult(IGGException error, FAQInfo info) {
				if (info != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webView.loadDataWithBaseURL(null, info.getContent(), "text/html", "UTF-8", null);
						}
					});
				} else {
					hideProgress();
				}
			}
			@Override
			public void onResult(IGGException error, Exception exception) {
				hideProgress();
			}
		});
	}

	private void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	private void showTicketLimitToast() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IGGToast.sharedInstance(getActivity()).show(R.string.more_uncompleted_ticket);
			}
		});
	}

	private void openContactPage() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				containerNavigator.openEmptyTicketForm(FAQContentFragment.this);
			}
		});
	}

	private void showCommitting() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				containerNavigator.showProgressFromResource(FAQContentFragment.this, R.string.commiting);
			}
		});
	}

	private void hideCommitting() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				containerNavigator.dismissProgress(FAQContentFragment.this);
			}
		});
	}

	/**
	 * After a positive rating only the thanks tip remains; the buttons become INVISIBLE rather
	 * than GONE, so the layout keeps their space.
	 */
	private void showYesEvaluation() {
		tipView.setText(R.string.yes_evalation_faq_tip);
		yesButton.setVisibility(View.INVISIBLE);
		noButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * A negative rating reveals the contact button and calls loadTicketCounts before hiding the
	 * rating buttons.
	 */
	private void showNoEvaluation() {
		tipView.setText(R.string.no_evalation_faq_tip);
		contactButton.setVisibility(View.VISIBLE);
		loadTicketCounts();
		yesButton.setVisibility(View.INVISIBLE);
		noButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sends the rating as a reply under the key "evaluation" while a committing dialog is shown,
	 * and both callbacks dismiss that dialog. On failure a toast shows commit_fail plus the
	 * error's readable code. On success "useful" switches to the thanks view, while "useless"
	 * either shows the contact option or, when goBack is true, pops back to the previous screen.
	 */
	private void submitEvaluation(final String evaluation) {
		showCommitting();
		CrmModels.getInstance().getFaqModel().replyToQuestion(faqInfo.getId(), "evaluation", evaluation,
				new FAQEvaluationCallback() {
					@Override
					public void onResult(IGGException error, Exception exception) {
						hideCommitting();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								IGGToast.sharedInstance(getContext()).show(getContext().getString(R.string.commit_fail)
										+ "(" + error.getReadableUniqueCode() + ")");
							}
						});
					}

					@Override
					public void onResult(IGGException error, ArrayList<String> result) {
						// Unlike the failure path, the whole success block, hideCommitting
						// included, runs inside one runnable posted through the title activity.
						getTitleActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideCommitting();
								if ("useful".equals(evaluation)) {
									showYesEvaluation();
								}
								if ("useless".equals(evaluation)) {
									if (false == goBack) {
										showNoEvaluation();
									} else {
										getTitleActivity().popBackStack();
									}
								}
							}
						});
					}
		});
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////
	// Override methods

	@Override
	protected Constant.VIPType getVipType() {
		// The navigator's level is used directly as an ordinal into VIPType, so it must lie
		// between 0 and values().length - 1.
		int level = containerNavigator.getVipLevel(this);
		return Constant.VIPType.values()[level];
	}

	@Override
	protected boolean isLoginRequired() {
		return false;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.content_desc);
	}

	@Override
	public void onMenuUpdated() {
		super.onMenuUpdated();
		hideSearchButton();
	}

	@Override
    public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		if (id == R.id.bt_yes) {
			submitEvaluation("useful");
		}

		if (id == R.id.bt_no) {
			submitEvaluation("useless");
		}

		// Contact first reports the tap. With GOTO_QUESTION_WAY_1 it routes straight to the empty
		// ticket detail; otherwise it checks the count of unfinished tickets before opening the
		// form.
		if (id == R.id.bt_contact_us) {
			TapEventReporter.reportContactUs();
			if (containerNavigator.getGotoQuestionWay(this) == Constant.IGGCRMGotoQuestionWayTypes.GOTO_QUESTION_WAY_1) {
				containerNavigator.routeEmptyTicketDetail(this);
			} else {
				com.syvitia.crm.model.ticket.callback.TicketListCallback callback = new com.syvitia.crm.model.ticket.callback.TicketListCallback() {
					@Override
					public void onError(IGGException error, Exception exception) {
						openContactPage();
					}

					@Override
					public void onResult(IGGException error, ArrayList<TicketBrief> result) {
						// A null result does nothing. With 10 or more unfinished tickets a limit
						// toast replaces the form: 10 returned shows the toast, while 9 opens the
						// form. A load error opens the form anyway.
						if (result != null) {
							if (result.size() >= 10) {
								showTicketLimitToast();
							} else {
								openContactPage();
							}
						}
					}
				};

				// The query uses the email cached under "cache_email" in the private "cache_info"
				// preferences, or null if none is stored, and asks for up to 10 unfinished tickets
				// from offset 0 in ascending order.
				final SharedPreferences sp = getActivity().getSharedPreferences("cache_info", Context.MODE_PRIVATE);
				String defaultEmail = sp.getString("cache_email", null);
				CrmModels.getInstance().getTicketModel().loadTicketList(defaultEmail, "unfinish",
						0, 10, "asc", callback);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// goBack is read before the cached-view check, so it is refreshed on every onCreateView
		// even when the existing view is returned.
		goBack = getArguments().getBoolean(EXTRA_GO_BACK, false);

		// Returning the view kept from an earlier call skips re-inflation, rebinding and
		// reloading, so the page and rating state stay as they were.
		if (null != rootView2)
			return rootView2;

		rootView2 = inflater.inflate(R.layout.fragment_faq_content, parent, false);

		tipView = (TextView)rootView2.findViewById(R.id.tv_ifhelp_tip);
		yesButton = (Button)rootView2.findViewById(R.id.bt_yes);
		noButton = (Button)rootView2.findViewById(R.id.bt_no);
		contactButton = (Button)rootView2.findViewById(R.id.bt_contact_us);
		titleView = (TextView)rootView2.findViewById(R.id.tv_faq_title);
		progressBar = (ProgressBar)rootView2.findViewById(R.id.pb_load_faq_content);
		webView = (WebView)rootView2.findViewById(R.id.wv_faq_content);
		// Progress from the WebView is logged, and at 100 the loading bar is hidden; this clears
		// the bar after either loadDataWithBaseURL call.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				IGGLogUtils.printInfo("progress:" + newProgress);
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});

		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
		contactButton.setOnClickListener(this);

		// EXTRA_FAQ_INFO must hold a FAQInfo. Its title is shown at once, while the body comes
		// from the argument when present and from loadContent otherwise.
		faqInfo = (FAQInfo)getArguments().getSerializable(EXTRA_FAQ_INFO);

		titleView.setText(faqInfo.getTitle());

		if (faqInfo.getContent() != null) {
			webView.loadDataWithBaseURL(null, faqInfo.getContent(), "text/html", "UTF-8", null);
		} else {
			loadContent();
		}
		
		return rootView2;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Like the other FAQ screens, this tells the title activity on resume not to clear extras
		// on back.
		getTitleActivity().setClearExtraOnBack(false);
	}

}
