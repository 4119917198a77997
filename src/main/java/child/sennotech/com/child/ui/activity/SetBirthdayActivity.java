/*
 * Birthday step of profile setup. The user picks a date from a wheel dialog; dates after today are
 * refused. An accepted date is written to the label and to MyApplication.userinfo in
 * year-month-day form with zero-padded month and day. "Next" posts the user id and birthday as
 * multipart form data and, on HTTP 200, opens the nickname screen. "Skip" logs in again with the
 * credentials stored at registration and, on success, opens the main screen. Requests are tagged
 * with this activity and cancelled in onDestroy.
 */
package child.sennotech.com.child.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.utils.LoginAndLogoutUtils;
import child.sennotech.com.child.utils.SharedPreferencesUtil;
import child.sennotech.com.child.utils.ToastUtils;
import child.sennotech.com.child.widget.DatePicker;
import child.sennotech.com.child.widget.OptionPicker;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_set_birthday)
public class SetBirthdayActivity extends BaseActivity {
    @ViewById(R.id.view_right)
    protected LinearLayout view_right;
    @ViewById(R.id.tv_right)
    protected TextView tv_right;
    @ViewById(R.id.tv_inputBirthda)
    protected TextView tv_inputBirthday;
    /**
     * Zero-padded day and month from the last accepted pick, used to build the birthday string.
     */
    String Enter_day;
    String Enter_month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    protected void initViews() {
        initData();
    }

    private void initData() {
        view_right.setVisibility(View.VISIBLE);
        tv_right.setText("跳过");
    }

    @Click({R.id.tv_previousStep, R.id.tv_nextStep, R.id.ll_setBirthday, R.id.tv_right})
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.tv_previousStep:
                finish();
                break;
            case R.id.ll_setBirthday:
                selectBirthday();
                break;
            case R.id.tv_nextStep:
                requestHttp();
                break;
            case R.id.tv_right:
                toMainActivity();
                break;
        }
    }

    /**
     * 跳过设置出生日期，直接进入主页面
     */
    private void toMainActivity() {
        // Logs in with the credentials registration stored; only on success does it open the main
        // screen and close this one, and a failure leaves the user here.
        LoginAndLogoutUtils.login(this, SharedPreferencesUtil.getString("username"), SharedPreferencesUtil.getString("password"), new LoginAndLogoutUtils.OnRequestServiceListener() {
            @Override
            public void onResponseSuccess() {
                //请求成功
                MainActivity_.intent(SetBirthdayActivity.this).start();
                finish();
            }

            @Override
            public void onResponseFail() {

            }
        });

    }

    /**
     * 设置性别
     */
    private void setSex() {
        // Two-option wheel that starts on the second item and, when an option is picked, only
        // shows a toast with its index and text.
        String[] items = new String[]{"男", "女"};
        OptionPicker picker = new OptionPicker(this, items);
        picker.setAnimationStyle(R.style.Animation_CustomPopup);
        picker.setCycleDisable(true);
        picker.setOffset(2);
        picker.setCanceledOnTouchOutside(false);
        picker.setDividerRatio(0);
        picker.setShadowColor(Color.RED, 40);
        picker.setSelectedIndex(1);
        picker.setCycleDisable(true);
        picker.setTextSize(15);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                ToastUtils.showToast(index + "----index---" + item + "----item");
            }
        });
        picker.show();
    }

    /**
     * 设置出生日期
     */

    private void selectBirthday() {
        Calendar c = Calendar.getInstance();
        final int nowYear = c.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added to match the 1-based months the picker
        // range uses.
        final int nowMonth = c.get(Calendar.MONTH) + 1;
        final int nowDay = c.get(Calendar.DAY_OF_MONTH);
        final DatePicker picker = new DatePicker(this);
        picker.setCanceledOnTouchOutside(false);
        picker.setUseWeight(true);
        // The wheels cover a fixed range and start on today's date; later dates can still be
        // reached on the wheel and are refused in the pick callback instead.
        picker.setRangeEnd(2030, 1, 11);
        picker.setRangeStart(1950, 1, 1);
        picker.setSelectedItem(nowYear, nowMonth, nowDay);
        picker.setResetWhileWheel(false);
        picker.setAnimationStyle(R.style.Animation_CustomPopup);
        picker.setCycleDisable(true);
        picker.setOffset(3);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                //选择了未来日期
                if (Integer.parseInt(year) > nowYear) {
                    ToastUtils.showToast("不能选定未来日期");
                    return;
                } else if (Integer.parseInt(year) == nowYear) {
                    Log.e("TAG", "年相等");
                    if (Integer.parseInt(month) > nowMonth) {
                        ToastUtils.showToast("不能选定未来日期");
                        return;
                    } else if (Integer.parseInt(month) == nowMonth) {
                        if (Integer.parseInt(day) > nowDay) {
                            ToastUtils.showToast("不能选定未来日期");
                            return;
                        }
                    }
                }
                // parseInt drops any leading zero the picker's strings carry, and a value below 10
                // gets one added back: month 3 and day 7 become "03" and "07", and month 12 stays
                // "12".
                int monthTens = ((Integer.parseInt(month)) / 10);
                int dayTens = ((Integer.parseInt(day)) / 10);
                if (monthTens == 0) {
                    Enter_month = "0" + Integer.parseInt(month);
                } else {
                    Enter_month = "" + Integer.parseInt(month);
                }
                if (dayTens == 0) {
                    Enter_day = "0" + Integer.parseInt(day);
                } else {
                    Enter_day = "" + Integer.parseInt(day);

                }
                String birthday = year + "-" + Enter_month + "-" + Enter_day;
                tv_inputBirthday.setText(birthday);
                // Writes into the shared profile that requestHttp sends, so MyApplication.userinfo
                // must already be set, as registration does on success.
                MyApplication.userinfo.setBirthday(birthday);
            }
        });
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                // Each wheel callback rebuilds the title from the moved wheel's new value and the
                // current selections of the other two wheels.
                picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index, String day) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
            }
        });
        picker.show();
    }

    /**
     * 请求http设置userinfo
     */
    private void requestHttp() {
        // Posts the user id and whatever birthday the profile currently holds as multipart form
        // fields.
        OkGo.<String>post("https://service.example/api/smarchkid/v1/users/message")
                .tag(this)
                .params("userId", MyApplication.userinfo.getUserId())
                .params("birth", MyApplication.userinfo.getBirthday())
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Checks the HTTP status, not a code field in the body; for any other
                        // status nothing happens and the screen stays.
                        if(response.code()==200){
                            SetNicknameActivity_.intent(SetBirthdayActivity.this).start();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests tagged with this activity, so the success callback cannot
        // start the nickname screen after this one is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
