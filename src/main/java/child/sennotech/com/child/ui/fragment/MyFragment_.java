/*
 * Subclass of MyFragment that injects its views and click handlers. The notifier is set up in
 * onCreate, the root view is kept from onCreateView, and the notifier fires after onViewCreated.
 * Its callback onViewChanged looks up ten views, routes eight click targets to MyFragment.onclick,
 * and then calls initView. Because initView runs again each time a view is made, MyFragment opens
 * its Realm only while mRealm is null. onDestroyView clears the root and every injected field.
 */
package child.sennotech.com.child.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import child.sennotech.com.child.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyFragment_
    extends MyFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The only listener this class registers on it is itself, in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for ours just while init_ and super.onCreate run,
        // then restored. Registrations made during that window land on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // A null root means the view is not made yet or already destroyed, so lookups give null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the superclass returns no view, fragment_my is inflated without attaching; the
        // container adds the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_my, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these after super.onDestroyView means the fragment holds no view of the
        // destroyed tree while it waits for a new one.
        contentView_ = null;
        btn_getStatus = null;
        btn_one = null;
        btn_two = null;
        btn_three = null;
        tv_one = null;
        tv_two = null;
        tv_three = null;
        iv_headImage = null;
        tv_nickName = null;
        tv_role = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Lands on onViewChangedNotifier_ because onCreate installed it just before calling this.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView has set contentView_ by now, so onViewChanged searches the new tree.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
    /********************非侵入式注入方式*****************************/
        btn_getStatus = ((Button) hasViews.internalFindViewById(R.id.btn_getStatus));
        // A missing id gives null, and a wrong view type makes the cast throw. The fields are set
        // before any handler below, so a click sees them assigned.
        btn_one = ((Button) hasViews.internalFindViewById(R.id.btn_one));
        btn_two = ((Button) hasViews.internalFindViewById(R.id.btn_two));
        btn_three = ((Button) hasViews.internalFindViewById(R.id.btn_three));
        tv_one = ((TextView) hasViews.internalFindViewById(R.id.tv_one));
        tv_two = ((TextView) hasViews.internalFindViewById(R.id.tv_two));
        tv_three = ((TextView) hasViews.internalFindViewById(R.id.tv_three));
        iv_headImage = ((ImageView) hasViews.internalFindViewById(R.id.iv_headImage));
        tv_nickName = ((TextView) hasViews.internalFindViewById(R.id.tv_nickName));
        tv_role = ((TextView) hasViews.internalFindViewById(R.id.tv_role));
    /********************提供事件注解方法*****************************/
        View view_ll_memberManage = hasViews.internalFindViewById(R.id.ll_memberManage);
        View view_ll_feedback = hasViews.internalFindViewById(R.id.ll_feedback);
        View view_ll_setting = hasViews.internalFindViewById(R.id.ll_setting);
        View view_ll_userInfo = hasViews.internalFindViewById(R.id.ll_userInfo);

        // btn_getStatus and btn_one to btn_three reuse the injected fields, and every handler
        // calls onclick with the clicked view, which onclick switches on.
        if (btn_getStatus!= null) {
            btn_getStatus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyFragment_.this.onclick(view);
                }

            });
        }

        if (btn_one!= null) {
            btn_one.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyFragment_.this.onclick(view);
                }

            });
        }

        if (btn_two!= null) {
            btn_two.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyFragment_.this.onclick(view);
                }

            });
        }

        if (btn_three!= null) {
            btn_three.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyFragment_.this.onclick(view);
                }

            });
        }

        // A row missing from the layout just gets no handler instead of failing.
        if (view_ll_memberManage!= null) {
            view_ll_memberManage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyFragment_.this.onclick(view);
                }

            });
        }

        if (view_ll_feedback!= null) {
            view_ll_feedback.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyFragment_.this.onclick(view);
                }

            });
        }

        if (view_ll_setting!= null) {
            view_ll_setting.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyFragment_.this.onclick(view);
                }

            });
        }

        if (view_ll_userInfo!= null) {
            view_ll_userInfo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyFragment_.this.onclick(view);
                }

            });
        }


        // initView runs after every field and handler is set. That is where the texts are filled
        // and the Realm is opened.
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MyFragment>
    {


        @Override
        public MyFragment build() {
            // Building the subclass keeps injection working behind the MyFragment return type. The
            // bundle collected by the builder becomes the fragment's arguments.
            MyFragment_ fragment_ = new MyFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
