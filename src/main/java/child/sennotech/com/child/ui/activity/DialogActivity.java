package child.sennotech.com.child.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import child.sennotech.com.child.R;
import child.sennotech.com.child.glide.ImageLoaderUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

/**
 * 添加宝宝: takes the nickname, sex, birthday and an optional photo, then AddHeightActivity takes
 * height and weight and creates the child. Its result 300 (child added) closes this screen too.
 */
@EActivity(R.layout.activity_dialog)
public class DialogActivity extends BaseActivity {
    static final int REQUEST_PHOTO = 1;
    static final int REQUEST_HEIGHT = 2;
    /** What AddHeightActivity and EditHeightActivity return once the child is saved. */
    static final int RESULT_SAVED = 300;
    static final String DATE_FORMAT = "yyyy-MM-dd";

    @ViewById(R.id.tv_title)
    protected TextView tvTitle;
    @ViewById(R.id.iv_child_head)
    protected ImageView iv_child_head;
    @ViewById(R.id.et_nickName)
    protected EditText et_nickName;
    @ViewById(R.id.rg_sex)
    protected RadioGroup rg_sex;
    @ViewById(R.id.tv_birthday)
    protected TextView tv_birthday;

    /** The chosen photo, copied to a file; null while none is chosen. */
    private String kidImg;

    @AfterViews
    protected void initViews() {
        tvTitle.setText("添加宝宝");
        iv_child_head.setImageResource(R.mipmap.ic_unsex_default);
        rg_sex.setOnCheckedChangeListener((group, checkedId) -> showHead(iv_child_head, kidImg, rg_sex));
    }

    @Click({R.id.iv_left, R.id.iv_child_head, R.id.tv_birthday, R.id.tv_nextStep})
    protected void onclick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_child_head:
                pickPhoto(this);
                break;
            case R.id.tv_birthday:
                pickBirthday(this, tv_birthday);
                break;
            case R.id.tv_nextStep:
                String nickName = et_nickName.getText().toString().trim();
                if (checkForm(this, nickName, rg_sex, tv_birthday)) {
                    AddHeightActivity_.intent(this)
                            .extra("nickName", nickName)
                            .extra("childSex", sex(rg_sex))
                            .extra("birthday", tv_birthday.getText().toString())
                            .extra("kidImg", kidImg)
                            .startForResult(REQUEST_HEIGHT);
                }
                break;
        }
    }

    @OnActivityResult(REQUEST_PHOTO)
    protected void onPhotoPicked(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            kidImg = copyPhoto(this, data.getData());
            showHead(iv_child_head, kidImg, rg_sex);
        }
    }

    @OnActivityResult(REQUEST_HEIGHT)
    protected void onHeightSaved(int resultCode) {
        if (resultCode == RESULT_SAVED) {
            finish();
        }
    }

    // ---- shared with EditDialogActivity, which shows the same form ----

    /** "male", "female", or null while no sex is checked. */
    static String sex(RadioGroup group) {
        int checked = group.getCheckedRadioButtonId();
        return checked == R.id.rb_boy ? "male" : checked == R.id.rb_girl ? "female" : null;
    }

    /** Shows the photo (a file path or a URL), else the placeholder for the checked sex. */
    static void showHead(ImageView view, String photo, RadioGroup group) {
        String sex = sex(group);
        int placeholder = sex == null ? R.mipmap.ic_unsex_default
                : sex.equals("male") ? R.mipmap.ic_default_boy : R.mipmap.ic_default_gril;
        if (TextUtils.isEmpty(photo)) {
            view.setImageResource(placeholder);
        } else {
            ImageLoaderUtil.displayCicleImage(photo, view, placeholder);
        }
    }

    /** True when nickname, sex and birthday are given; else the user is told what is missing. */
    static boolean checkForm(BaseActivity activity, String nickName, RadioGroup group, TextView birthday) {
        if (TextUtils.isEmpty(nickName)) {
            activity.toast("请输入宝宝昵称");
            return false;
        }
        if (sex(group) == null) {
            activity.toast("请选择宝宝性别");
            return false;
        }
        if (TextUtils.isEmpty(birthday.getText())) {
            activity.toast("请选择宝宝生日");
            return false;
        }
        return true;
    }

    static void pickPhoto(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PHOTO);
    }

    /** Copies the picked image to a file of the app (the upload takes a file); null if unreadable. */
    static String copyPhoto(BaseActivity activity, Uri uri) {
        File file = new File(activity.getCacheDir(), "kidImg.jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            activity.toast("无法读取照片");
            return null;
        }
    }

    /** A date picker up to today; the date is written into the view as yyyy-MM-dd. */
    static void pickBirthday(Context context, final TextView target) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(target.getText().toString()));
        } catch (ParseException e) {
            // nothing chosen yet: start at today
        }
        DatePickerDialog dialog = new DatePickerDialog(context,
                (picker, year, month, day) -> target.setText(String.format(Locale.US, "%d-%02d-%02d", year, month + 1, day)),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }
}
