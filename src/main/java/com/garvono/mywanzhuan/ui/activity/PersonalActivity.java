/*
 * Shows and edits the signed-in user's profile. onCreate requests the current profile with the
 * stored token. When the response arrives, the handler copies the parsed Consumer into the gender
 * radios, the birthday text and the seven edit fields. Any edit, gender change or birthday tap
 * reveals the confirm button. Tapping it plays an animation whose start sends the edited fields
 * back to the server, and a save that returns the expected result code broadcasts the new nickname
 * and closes the page. The info field is written by the response callback and read by the handler,
 * and both the fill and the save rely on the info_edt index order set in initView.
 */
package com.garvono.mywanzhuan.ui.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.entity.Consumer;
import com.garvono.mywanzhuan.entity.base.BaseEntity;
import com.garvono.mywanzhuan.exception.ServerException;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.net.AsyncHttpClientPost;
import com.garvono.mywanzhuan.net.params.base.BaseParams;
import com.garvono.mywanzhuan.net.params.user.ChangePersonalParams;
import com.garvono.mywanzhuan.ui.activity.base.BaseActivity;
import com.garvono.mywanzhuan.ui.widget.HintDialog;
import com.garvono.mywanzhuan.ui.widget.LoadingDialog;
import com.garvono.mywanzhuan.utils.Des2;
import com.garvono.mywanzhuan.utils.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

/**
 * 个人信息页面
 * 
 */
public class PersonalActivity extends BaseActivity implements View.OnFocusChangeListener,
    RadioGroup.OnCheckedChangeListener, DatePickerDialog.OnDateSetListener {
  private ImageView back_img;
  private TextView sure_btn;
  private RadioButton man_btn, women_btn;
  private RadioGroup sex_group;
  private TextView birthday_txt;
  /**
   * Index order is set in initView: 0 name, 1 nickname, 2 address, 3 phone, 4 email, 5 alipay, 6
   * qq. The handler and changePersonalData read the same slots.
   */
  private EditText[] info_edt;
  /**
   * 0 for the man radio and 1 for the woman radio, sent as a string on save. It is set only in
   * onCheckedChanged, and the handler's setChecked calls reach that listener when the checked
   * state changes, so loading the profile can set it and show the confirm button.
   */
  private int sex;// 性别
  private Calendar calendar;// 日期
  private DatePickerDialog datePickerDialog;// 生日选择器
  private Consumer info;// 个人资料实体类

  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // info stays null until the profile response is parsed; while it is null the views are left
      // untouched.
      if (info != null) {
        int sexState = info.getPlayer().getSex();
        // Any value other than 0 selects the woman radio.
        if (sexState == 0) {// 设置用户性别
          man_btn.setChecked(true);
        } else {
          women_btn.setChecked(true);
        }
        // 没有设置的资料为null，显示为空
        birthday_txt.setText(info.getPlayer().getBirthday());
        info_edt[0].setText(info.getPlayer().getName());
        info_edt[1].setText(info.getPlayer().getNickname());
        info_edt[2].setText(info.getPlayer().getAddress());
        info_edt[3].setText(info.getPlayer().getPhone());
        info_edt[4].setText(info.getPlayer().getEmail());
        info_edt[5].setText(info.getPlayer().getAlipay());
        info_edt[6].setText(info.getPlayer().getQq());
        // Phone, alipay and qq from the loaded profile are also stored in the shared
        // Constant.User.
        Constant.User.setPhone(info.getPlayer().getPhone());
        Constant.User.setAlipay(info.getPlayer().getAlipay());
        Constant.User.setQq(info.getPlayer().getQq());
      }
    }
  };

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_personal);
    // initData starts the profile request before initView looks up the views. The handler touches
    // the views only after the asynchronous response arrives, by which time they are assigned.
    initData();
    initView();
    initListener();
  }

  private void initData() {
    calendar = Calendar.getInstance();
    getPersonalData();
  }

  private void initView() {
    back_img = (ImageView)findViewById(R.id.personal_back_img);
    sure_btn = (TextView)findViewById(R.id.personal_sure_txt);
    info_edt = new EditText[7];
    info_edt[0] = (EditText)findViewById(R.id.personal_name_edt);
    info_edt[1] = (EditText)findViewById(R.id.personal_nickname_edt);
    man_btn = (RadioButton)findViewById(R.id.personal_man_rad);
    women_btn = (RadioButton)findViewById(R.id.personal_women_rad);
    sex_group = (RadioGroup)findViewById(R.id.personal_sex_group);
    // The picker opens on the date captured by calendar in initData, not on the loaded birthday.
    datePickerDialog = new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH));
    birthday_txt = (TextView)findViewById(R.id.personal_birthday_txt);
    info_edt[2] = (EditText)findViewById(R.id.personal_local_edt);
    info_edt[3] = (EditText)findViewById(R.id.personal_phones_edt);
    info_edt[4] = (EditText)findViewById(R.id.personal_mail_edt);
    info_edt[5] = (EditText)findViewById(R.id.personal_alipay_edt);
    info_edt[6] = (EditText)findViewById(R.id.personal_qq_edt);
  }

  private void initListener() {
    for (int i = 0; i < info_edt.length; i++) {
      info_edt[i].setOnFocusChangeListener(this);
    }
    sure_btn.setOnClickListener(this);
    back_img.setOnClickListener(this);
    birthday_txt.setOnClickListener(this);
    sex_group.setOnCheckedChangeListener(this);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.personal_back_img:
        finish();
        break;
      case R.id.personal_sure_txt:
        commit();
        break;
      case R.id.personal_birthday_txt:
        datePickerDialog.show();
        // Opening the picker counts as an edit and reveals the confirm button, even if the date is
        // then left unchanged.
        sure_btn.setVisibility(View.VISIBLE);
        break;
    }
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    switch (checkedId) {
      case R.id.personal_man_rad:// 男
        sex = 0;
        sure_btn.setVisibility(View.VISIBLE);
        break;
      case R.id.personal_women_rad:// 女
        sex = 1;
        sure_btn.setVisibility(View.VISIBLE);
        break;
    }
  }

  @Override
  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    // monthOfYear is zero-based, so choosing month index 2 and day 5 gives text ending in -3-5,
    // with no zero padding. This text is sent as-is on save.
    birthday_txt.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // Only gaining focus matters; the loop checks whether the view is one of the seven fields.
    if (hasFocus) {
      for (int i = 0; i < info_edt.length; i++) {
        if (v.equals(info_edt[i])) {
          sure_btn.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Touches that no child view consumes reach the activity and clear focus from every field.
    for (int i = 0; i < info_edt.length; i++) {
      info_edt[i].clearFocus();
    }
    return super.onTouchEvent(event);
  }

  private void commit() {
    // The save request is sent when the animation starts; the confirm button is hidden only when
    // it ends.
    Animation animation = AnimationUtils.loadAnimation(this, R.anim.sure);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        changePersonalData();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        sure_btn.setVisibility(View.GONE);
      }
    });
    sure_btn.startAnimation(animation);
    // Focus is cleared and the keyboard hidden right away, while the request goes out on the
    // animation start.
    for (int i = 0; i < info_edt.length; i++) {
      info_edt[i].clearFocus();
    }
    hideKeyboard();
  }

  /**
   * 修改用户资料
   */
  private void changePersonalData() {
    ChangePersonalParams cpp = new ChangePersonalParams();
    cpp.setToken(Constant.User.getToken());
    cpp.setNickname(info_edt[1].getText().toString());
    cpp.setName(info_edt[0].getText().toString());
    cpp.setQq(info_edt[6].getText().toString());
    cpp.setAddress(info_edt[2].getText().toString());
    cpp.setEmail(info_edt[4].getText().toString());
    cpp.setAlipay(info_edt[5].getText().toString());
    cpp.setSex(String.valueOf(sex));
    cpp.setBirthday(birthday_txt.getText().toString());
    RequestParams params = new RequestParams();
    // The params object is encrypted by Des2.toDESParams and posted as the single form field p.
    params.put("p", Des2.toDESParams(cpp));
    AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
      // Each dialog is created once per response handler and reused across that handler's
      // callbacks.
      HintDialog hintDialog = new HintDialog(PersonalActivity.this, null);
      LoadingDialog loadingDialog = new LoadingDialog(PersonalActivity.this, "正在加载");

      @Override
      public void onStart() {
        loadingDialog.show();
        super.onStart();
      }

      @Override
      public void onSuccess(int statusCode, String responseBody) {
        loadingDialog.dismiss();
        if (statusCode == 200) {
          System.out.println(responseBody);
          GsonUtil gu = new GsonUtil();
          BaseEntity baseEntity = gu.getData(responseBody, BaseEntity.class);
          // When userException returns true, the result code and message are not read here.
          if (!ServerException.getInstance().userException(baseEntity, PersonalActivity.this)) {
            // Only this result code broadcasts an updatenickname intent carrying the edited
            // nickname and closes the page. The server message is toasted for every response that
            // passes the exception check.
            if (baseEntity.getResult_code().equals("C_01305")) {
              Intent intent = new Intent("updatenickname");
              Bundle bundle = new Bundle();
              bundle.putString("nickname", info_edt[1].getText().toString());
              intent.putExtras(bundle);
              sendBroadcast(intent);
              finish();
            }
            showShortToast(baseEntity.getMsg());
          }
        } else if (statusCode == 408) {
          hintDialog.setMessage("网络超时");
          hintDialog.show();
        }
      }

      @Override
      public void onFailure(Throwable error, String content) {
        loadingDialog.dismiss();
        hintDialog.setMessage("网络异常？");
        hintDialog.show();
        super.onFailure(error, content);
      }
    };
    AsyncHttpClientPost.post("http://api.app.example/User/set_userinfo", params, responseHandler);
  }

  /**
   * 获取用户个人资料
   */
  private void getPersonalData() {
    BaseParams bp = new BaseParams();
    bp.setToken(Constant.User.getToken());
    RequestParams params = new RequestParams();
    params.put("p", Des2.toDESParams(bp));
    AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
      HintDialog hintDialog = new HintDialog(PersonalActivity.this, null);
      LoadingDialog loadingDialog = new LoadingDialog(PersonalActivity.this, "正在加载");

      @Override
      public void onStart() {
        loadingDialog.show();
        super.onStart();
      }

      @Override
      public void onSuccess(int statusCode, String responseBody) {
        loadingDialog.dismiss();
        if (statusCode == 200) {
          System.out.println(responseBody);
          GsonUtil gu = new GsonUtil();
          // The whole body is parsed as a Consumer and stored in info. The empty message then
          // makes the handler apply it to the views.
          info = gu.getData(responseBody, Consumer.class);
          handler.sendMessage(handler.obtainMessage());
        } else if (statusCode == 408) {
          hintDialog.setMessage("网络超时");
          hintDialog.show();
        }
        super.onSuccess(statusCode, responseBody);
      }

      @Override
      public void onFailure(Throwable error, String content) {
        loadingDialog.dismiss();
        hintDialog.setMessage("网络异常？");
        hintDialog.show();
        super.onFailure(error, content);
      }
    };
    AsyncHttpClientPost.post("http://api.app.example/User/get_userinfo", params, responseHandler);
  }
}
