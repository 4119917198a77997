/*
 * Subclass of HomePageFragment that fills its view fields and click handlers through
 * AndroidAnnotations hooks. onCreate registers the fragment on its own OnViewChangedNotifier, and
 * onCreateView keeps the root view in contentView_. onViewCreated then fires that notifier, which
 * calls onViewChanged; onViewChanged looks up each view by id, attaches click handlers and calls
 * initView. onDestroyView drops the root and each injected view, and they are looked up again when
 * a new view is made. Instances with arguments come from the nested builder.
 */
package child.sennotech.com.child.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import child.sennotech.com.child.R;
import child.sennotech.com.child.widget.MyListview;
import child.sennotech.com.child.widget.SwipeRefreshAndMoreLoadLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomePageFragment_
    extends HomePageFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * This fragment registers itself on this notifier in init_, so notifyViewChanged calls back
     * into this fragment's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener uses whichever notifier replaceNotifier last installed. So
        // ours is swapped in before init_ registers this fragment, and the previous one is put
        // back after super.onCreate, leaving any outer notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView, or after onDestroyView, there is no root, so every lookup yields
        // null instead of searching an old view.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass wins. Otherwise fragment_homepage is inflated with
        // attachToRoot false, because the fragment's container receives the returned view later.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_homepage, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super.onDestroyView so no field keeps the old view tree; onViewChanged
        // assigns them all again for the next view.
        contentView_ = null;
        mRefreshLayout = null;
        mListView = null;
        tv_child_age = null;
        tv_child_height = null;
        tv_child_weight = null;
        tv_schemeName = null;
        tv_joinNum2 = null;
        rl_schemeBackground = null;
        iv_child_sex = null;
        ll_symptom1 = null;
        ll_symptom2 = null;
        ll_symptom3 = null;
        ll_symptom4 = null;
        ll_symptom5 = null;
        ll_symptom6 = null;
        ll_symptom7 = null;
        ll_symptom8 = null;
        ll_symptom9 = null;
        ll_symptom10 = null;
        ll_symptom11 = null;
        ll_symptom12 = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier that is current at this point, which onCreate has just set
        // to onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView_ was stored by onCreateView before this runs, so every lookup in
        // onViewChanged searches the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
    /********************非侵入式注入方式*****************************/
        mRefreshLayout = ((SwipeRefreshAndMoreLoadLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        // An id missing from the layout leaves its field null; a view of another type makes the
        // cast throw ClassCastException.
        mListView = ((MyListview) hasViews.internalFindViewById(R.id.lv_listview));
        tv_child_age = ((TextView) hasViews.internalFindViewById(R.id.tv_child_age));
        tv_child_height = ((TextView) hasViews.internalFindViewById(R.id.tv_child_height));
        tv_child_weight = ((TextView) hasViews.internalFindViewById(R.id.tv_child_weight));
        tv_schemeName = ((TextView) hasViews.internalFindViewById(R.id.tv_schemeName));
        tv_joinNum2 = ((TextView) hasViews.internalFindViewById(R.id.tv_joinNum2));
        rl_schemeBackground = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_schemeBackground));
        iv_child_sex = ((ImageView) hasViews.internalFindViewById(R.id.iv_child_sex));
        ll_symptom1 = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_symptom1));
        ll_symptom2 = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_symptom2));
        ll_symptom3 = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_symptom3));
        ll_symptom4 = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_symptom4));
        ll_symptom5 = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_symptom5));
        ll_symptom6 = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_symptom6));
        ll_symptom7 = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_symptom7));
        ll_symptom8 = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_symptom8));
        ll_symptom9 = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_symptom9));
        ll_symptom10 = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_symptom10));
        ll_symptom11 = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_symptom11));
        ll_symptom12 = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_symptom12));
    /********************提供事件注解方法*****************************/
        View view_ll_bmi = hasViews.internalFindViewById(R.id.ll_bmi);
        // These two views only get click handlers, so they stay local instead of becoming fields.
        View view_ll_dynamicTrend = hasViews.internalFindViewById(R.id.ll_dynamicTrend);

        // A handler is attached only when its view was found, so a layout without ll_bmi simply
        // has no handler there. All three handlers pass the clicked view to the fragment's
        // onClick.
        if (view_ll_bmi!= null) {
            view_ll_bmi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    HomePageFragment_.this.onClick(view);
                }

            });
        }

        // rl_schemeBackground is both an injected field and a click target, so the view found
        // above is reused.
        if (rl_schemeBackground!= null) {
            rl_schemeBackground.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    HomePageFragment_.this.onClick(view);
                }

            });
        }

        if (view_ll_dynamicTrend!= null) {
            view_ll_dynamicTrend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    HomePageFragment_.this.onClick(view);
                }

            });
        }


        // Called last, so initView sees every field and handler in place.
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, HomePageFragment>
    {


        @Override
        public HomePageFragment build() {
            // build creates the subclass so these hooks run even though the return type is
            // HomePageFragment. args is the bundle collected by the builder, set before anyone
            // uses the fragment.
            HomePageFragment_ fragment_ = new HomePageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
