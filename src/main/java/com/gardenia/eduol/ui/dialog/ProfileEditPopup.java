/*
 * Lets the user edit either their nickname (type 0) or their QQ number (type 1) in a full-width
 * popup, then sends the whole cached user profile to the server with that one field replaced. The
 * constructor inflates the layout into the inner popupWindow field and fills the title and hint
 * from the cached user. The post button and the keyboard's done action both lead to submit, which
 * validates the input, builds a sorted parameter map and starts the request. The fields user,
 * newNickName and newQq are shared between submit and its callback, which writes the new values
 * back to the cache.
 */
package com.gardenia.eduol.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.api.MineApi;
import com.gardenia.eduol.base.BaseApplication;
import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.entity.testbank.QuestionLib;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.util.pross.LoadingDialog;
import com.taltevan.base.network.ResponseCallback;
import com.taltevan.base.network.RxUtils;
import com.taltevan.base.network.ServiceFactory;
import com.taltevan.base.utils.ToastUtils2;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * <p>Description: 个人 姓名，QQ 修改修改</p>
 */
public class ProfileEditPopup extends PopupWindow implements View.OnClickListener{

	private TextView toastView;
	private TextView titleView;
	private TextView postButton;
	private EditText inputEdit;
	private LoadingDialog loadingDialog;
	/**
	 * Cached user read in initHints; submit sends its other fields unchanged and the success
	 * callback writes the edited values back into it.
	 */
	private User user;
	/**
	 * Set in submit before the request so the callback saves exactly what was sent.
	 */
	private String newNickName;

	private String newQq;

	public interface UpdateListener{
		void onUpdateSuccess();
	} 

	/**
	 * Called only after a status-1 reply, and with no null check, so it has to be set before a
	 * submit can succeed.
	 */
	private UpdateListener listener;

	public void setOnUpdateListener(UpdateListener listener){
		this.listener = listener;
	} 

	/**
	 * Any value other than 1 is treated as a nickname edit by both initHints and submit.
	 */
	private int type = 0; //type = 0 :修改姓名

	//eidt text框修改数据包含QQ和姓名 ，以treemap 传递参数
	private Map<String, String> params = null;
	private Activity activity;
	private View backView;
	private QuestionLib questionLib;

	/**
	 * initView must run first because initHints writes into the views that initView looks up.
	 */
	public ProfileEditPopup(Activity activity,QuestionLib questionLib,int type) {
		this.activity = activity;
		this.type = type;
		this.questionLib = questionLib;
		initView(activity);
		initHints(type);
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.main_top_back){
			dismiss();
		}else if(v.getId() == R.id.error_post){
			submit(v);
		}
	}


	/**
	 * Window that holds the inflated layout; dismiss, showAsDropDown and the success callback all
	 * act on it rather than on this object.
	 */
	private PopupWindow popupWindow;
	@Override
	public void dismiss() {
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	};
	
	@Override
	public void showAsDropDown(View anchor) {
		popupWindow.setOutsideTouchable(true);  
		popupWindow.setFocusable(true);  
		popupWindow.setTouchable(true); 
		// The inner window is placed at the bottom of the anchor's window, not below the anchor
		// itself.
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
		super.showAsDropDown(anchor);
	}

	@SuppressLint("ResourceAsColor")
	private void initView(Activity activity) {

		View view = LayoutInflater.from(activity).inflate(
				R.layout.feedback_activity, null);
		backView = view.findViewById(R.id.main_top_back);
		toastView = (TextView) view.findViewById(R.id.personal_toast_);
		inputEdit = (EditText) view.findViewById(R.id.error_etxt);
		postButton = (TextView) view.findViewById(R.id.error_post);
		titleView = (TextView) view.findViewById(R.id.main_top_title);
		//设置软键盘为完成选项
		inputEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);

		backView.setOnClickListener(this);
		postButton.setOnClickListener(this);
		
		params = new HashMap<>();

		WindowManager manager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		int statusHeight = getStatusBarHeight();
		int height = display.getHeight();
		// The window is shortened by the status bar so it fits beneath it, e.g. a 1920 px display
		// with a 72 px status bar gives a 1848 px tall window.
		int availableHeight = height - statusHeight;
		
		popupWindow = new PopupWindow(view,
				android.app.ActionBar.LayoutParams.MATCH_PARENT,availableHeight);
		
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.eduol_select_teach)));  
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
		
      
	}

	/**
	 *
	 * @param type
	 * type = 0 :修改姓名
	 * type = 1 :修改qq
	 */
	private void initHints(int type){

		user = AppCacheHelper.getInstance().getUser();
		String titleStr = BaseApplication.getInstance().getString(R.string.personal_msg_update_name);
		String hintStr = user.getNickName();
		String toastStr = BaseApplication.getInstance().getString(R.string.personal_msg_update_name_toast); 
		// Type 1 switches to a numeric keyboard, and when the user has no QQ the hint falls back
		// to a "no data" string.
		if(type == 1){
			inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			titleStr = BaseApplication.getInstance().getString(R.string.personal_msg_update_qq);
			hintStr = String.valueOf(user.getQq() != null ? user.getQq() : BaseApplication.getInstance().getString(R.string.question_msg_no_data));
			toastStr = BaseApplication.getInstance().getString(R.string.personal_msg_update_qq_toast);
		} 
		titleView.setText(titleStr);
		inputEdit.setHint(hintStr);
		toastView.setHint(toastStr);
		inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes the done action, so the editor does not also run its
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					//隐藏键盘
					hideKeyboard(v);
					//提交
					submit(v);
					return true;
				}
				return false;
			}
		});
    }
	
	private int getStatusBarHeight(){
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Returns 0 when the platform has no status bar dimension, so the window then takes the
		// full display height.
		return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
	}
	
	private void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	

	/**
	 * The button is disabled while validating and is re-enabled on every early return, so a
	 * rejected input can be corrected and sent again.
	 */
	private void submit(View v) {
		hideKeyboard(v);
		String input = inputEdit.getText().toString().trim();
		// Because the input is trimmed first, text made only of spaces is rejected as empty.
		if(input.equals("")){
			ToastUtils2.showShort(BaseApplication.getInstance().getString(R.string.personal_msg_not_null));
			return;
		}
		// validate
		v.setEnabled(false);
		// Without a valid current course id, nothing is sent and the button takes the next tap.
		int courseId = CommonUtils.getCurrentCourseId().intValue();
		if(!CommonUtils.isValidId(courseId)){
			v.setEnabled(true);
			return;
		}
		
		loadingDialog = new LoadingDialog(activity);
		
		params = new TreeMap<String, String>(
				new Comparator<String>() {
					@Override
					public int compare(String lhs, String rhs) {
						return lhs.compareTo(rhs);
					}

				});
		
		// Both values start from the cached user, so the field that is not being edited is resent
		// as it is.
		newNickName = user.getNickName();
		newQq = user.getQq();
		if(type==0){
			//参数type为0时，是修改nickName，只做了长度的判断
			if(input.length()>0){
				// Nicknames may have up to 19 characters: 19 is accepted and 20 is rejected with a
				// toast.
				if(input.length()<20){
					newNickName = input;
				}else {
					ToastUtils2.showShort(BaseApplication.getInstance().getString(R.string.personal_msg_update_name_long));
					v.setEnabled(true);
					return;
				}
			}
		}else{
			//参数type为1时，是修改Qq，只做了长度的判断
			if(input.length()>0){
				// QQ input may have up to 14 digits: 14 is accepted and 15 is rejected.
				if(input.length()<15){
					newQq = input;
				}else{
					ToastUtils2.showShort(BaseApplication.getInstance().getString(R.string.personal_msg_update_qq_long));
					v.setEnabled(true);
					return;
				}
			}

		}
		
		// String order keeps the keys sorted as account, email, fullName, id, idCard, nickName,
		// phone, qq in the request.
		params = new TreeMap<String, String>(
				new Comparator<String>() {
					@Override
					public int compare(String lhs, String rhs) {
						return lhs.compareTo(rhs);
					}

				});
		params.put("account", user.getAccount());//账号
		params.put("nickName", newNickName);//昵称
		params.put("phone", user.getPhone());//电话
		params.put("id",user.getId()+"");//id
		params.put("qq", newQq);//qq
		params.put("email", user.getEmail());//邮箱
		params.put("fullName", user.getFullName());//姓名
		params.put("idCard", user.getIdCard());//身份证
		
		loadingDialog.show();
		// The button is usable again as soon as the request is issued; only the validation steps
		// keep it disabled.
		v.setEnabled(true);

		ServiceFactory.getInstance().create(MineApi.class)
				.editUser(params).compose(RxUtils.transformObject())
				.subscribeWith(new ResponseCallback<String>() {
					@Override
					protected void onSuccess(String json) {
						// An empty reply shows no toast and updates nothing, but still closes the
						// loading dialog and the popup below.
						if(json == null||json.equals("")){

						}else{
							// Only status 1 updates the cached user; the "Emaccount" key is
							// removed before the user is saved again.
							if(CommonUtils.getJsonStatus(json)==1){
								user.setNickName(newNickName);
								user.setQq(newQq);
								AppCacheHelper.getInstance().removeKey("Emaccount");
								AppCacheHelper.getInstance().saveUser(user);
								
								ToastUtils2.showShort(BaseApplication.getInstance().getString(R.string.personal_msg_update_success));
								listener.onUpdateSuccess();
							}else{
								ToastUtils2.showShort(BaseApplication.getInstance().getString(R.string.personal_msg_update_failed));
							}
						}
						loadingDialog.cancel();
						if(popupWindow != null && popupWindow.isShowing()){
							popupWindow.dismiss();
						}
					}

					@Override
					protected void onFailure(String errorMsg, int errorResult, boolean netError) {
						// On a failed request the popup stays open, so the user can retry without
						// typing the value again.
						loadingDialog.cancel();
						ToastUtils2.showShort(BaseApplication.getInstance().getString(R.string.personal_msg_update_failed));
					}

				});
	}

}
