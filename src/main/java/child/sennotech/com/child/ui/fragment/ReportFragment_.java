/*
 * Subclass of ReportFragment that injects a refresh layout, a grid, two lists and a text view, and
 * wires three rows to ReportFragment.onClick. Its notifier is installed while onCreate registers
 * the fragment and runs. After onViewCreated, onViewChanged runs against the root kept from
 * onCreateView and finishes by calling initViews. onDestroyView clears the root and the five
 * fields.
 */
package child.sennotech.com.child.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import child.sennotech.com.child.R;
import child.sennotech.com.child.widget.MyListview;
import child.sennotech.com.child.widget.SwipeRefreshAndMoreLoadLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReportFragment_
    extends ReportFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering happens on our notifier only because it is swapped in first; the previous
        // one is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Without a live root, lookups yield null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_report is inflated, not attached, only when the superclass gives no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_report, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are cleared after the superclass has torn down, and onViewChanged assigns them
        // again for the next view.
        contentView_ = null;
        mRefreshLayout = null;
        gridView = null;
        lv_bodyTest = null;
        lv_DynamicTest = null;
        tv_riskNum = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after onCreateView stored contentView_, so every lookup finds the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
    /********************非侵入式注入方式*****************************/
        mRefreshLayout = ((SwipeRefreshAndMoreLoadLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        // Missing ids leave nulls; a mismatched type throws on the cast.
        gridView = ((GridView) hasViews.internalFindViewById(R.id.gridView));
        lv_bodyTest = ((MyListview) hasViews.internalFindViewById(R.id.lv_bodyTest));
        lv_DynamicTest = ((MyListview) hasViews.internalFindViewById(R.id.lv_DynamicTest));
        tv_riskNum = ((TextView) hasViews.internalFindViewById(R.id.tv_riskNum));
    /********************提供事件注解方法*****************************/
        View view_ll_bodyTest = hasViews.internalFindViewById(R.id.ll_bodyTest);
        View view_ll_dynamicTest = hasViews.internalFindViewById(R.id.ll_dynamicTest);
        View view_ll_TestReport = hasViews.internalFindViewById(R.id.ll_TestReport);

        // Each row gets a handler only if found, and all three pass the clicked view to onClick.
        if (view_ll_bodyTest!= null) {
            view_ll_bodyTest.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ReportFragment_.this.onClick(view);
                }

            });
        }

        if (view_ll_dynamicTest!= null) {
            view_ll_dynamicTest.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ReportFragment_.this.onClick(view);
                }

            });
        }

        if (view_ll_TestReport!= null) {
            view_ll_TestReport.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ReportFragment_.this.onClick(view);
                }

            });
        }


        // Called last, so initViews can use every injected view.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ReportFragment>
    {


        @Override
        public ReportFragment build() {
            // The subclass is built so these hooks run. It receives the builder's args bundle as
            // its arguments.
            ReportFragment_ fragment_ = new ReportFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
