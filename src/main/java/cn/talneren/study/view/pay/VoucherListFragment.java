/*
 * Shows a paged voucher list and hands the tapped voucher back to the calling screen as an
 * activity result. newInstance stores the flag and optional school id as arguments, and onCreate
 * copies them into fields. Refresh and load-more each use those fields to choose one of three
 * PayPresenter queries. The presenter answers through onGetVouchers, which replaces or appends
 * rows and stops paging on a short page. The other IPayView callbacks do nothing here.
 */
package cn.talneren.study.view.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.talneren.study.adapter.VoucherAdapter;
import cn.talneren.study.bean.Voucher;
import cn.talneren.study.presenter.pay.PayPresenter;
import cn.talneren.study.view.common.BaseActivity;
import cn.talneren.study.view.common.BaseListFragment;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

/**
 * Acts as the presenter's view and as the adapter's item-click listener, so both results and taps
 * come back to this one object.
 */
public class VoucherListFragment
        extends BaseListFragment
        implements IPayView,
        RecyclerArrayAdapter.OnRecyclerItemClickListener<Voucher> {

    private VoucherAdapter mAdapter;
    private PayPresenter mPresenter;
    /**
     * An empty or missing flag lists all vouchers. "0" lists only available ones. Any other value
     * makes refresh and load-more send no request.
     */
    private String mFlag;
    /**
     * Null when the one-argument newInstance was used, which turns off the school filter.
     */
    private String mSchoolId;

    /**
     * Without a school id, getString in onCreate yields null for "school_id", so a "0" flag takes
     * the unfiltered available-voucher query.
     */
    public static VoucherListFragment newInstance(String flag) {
        VoucherListFragment fragment = new VoucherListFragment();
        Bundle args = new Bundle();
        args.putString("flag", flag);
        fragment.setArguments(args);

        return fragment;
    }

    public static VoucherListFragment newInstance(String flag, String schoolId) {
        VoucherListFragment fragment = new VoucherListFragment();
        Bundle args = new Bundle();
        args.putString("flag", flag);
        args.putString("school_id", schoolId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Relies on arguments set by newInstance: getArguments() is null for a fragment built with the
     * bare constructor, and the reads below would then throw.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PayPresenter(this);
        mFlag = getArguments().getString("flag");
        mSchoolId = getArguments().getString("school_id");
    }

    @Override
    protected void createAdapter() {
        mAdapter = new VoucherAdapter(mContext);
        mAdapter.setListener(this);
    }

    @Override
    protected RecyclerArrayAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected void onRefreshData() {
        // Refresh always requests page 1. Example: flag "0" with school id "s1" calls
        // getAvailableVoucherListWithSchoolId(1, "s1").
        if (TextUtils.isEmpty(mFlag)) {

            mPresenter.getVoucherList(1);

        } else if (TextUtils.equals("0", mFlag) && !TextUtils.isEmpty(mSchoolId)) {

            mPresenter.getAvailableVoucherListWithSchoolId(1,
                    mSchoolId);

        } else if (TextUtils.equals("0", mFlag)) {
            mPresenter.getAvailableVoucherList(1);
        }
    }

    @Override
    protected void onLoadMoreData() {

        if (TextUtils.isEmpty(mFlag)) {

            // The next page is one past the adapter's current index; after pages 1 and 2 this asks
            // for page 3.
            mPresenter.getVoucherList(mAdapter.getIndex() + 1);

        } else if (TextUtils.equals("0", mFlag) && !TextUtils.isEmpty(mSchoolId)) {

            // The next page keeps the school filter of the refresh.
            mPresenter.getAvailableVoucherListWithSchoolId(mAdapter.getIndex() + 1,
                    mSchoolId);

        } else if (TextUtils.equals("0", mFlag)) {

            mPresenter.getAvailableVoucherList(mAdapter.getIndex() + 1);

        }

    }

    @Override
    public void onItemClick(Voucher voucher, int pos) {

        // The voucher is put under the "data" extra. The host must be a BaseActivity because of
        // the casts below, and it closes right after setting RESULT_OK.
        Intent data = new Intent();
        data.putExtra("data", voucher);

        ((BaseActivity) mContext).setResult(Activity.RESULT_OK, data);
        ((BaseActivity) mContext).finish();
    }

    @Override
    public void onSubItemClick(int resId, Voucher voucher, int pos) {


    }

    @Override
    public void onGetOrderInfo(String orderNo, String msg) {

    }

    @Override
    public void onGetAvailableVoucher(Voucher voucher) {

    }

    @Override
    public void onGetVouchers(List<Voucher> data) {


        stopRefresh();

        // A null or empty page shows the empty-state message, whether it came from a refresh or
        // from load-more.
        if (data == null || data.size() <= 0) {
            onEmpty("您还没有优惠券");

        } else {
            hideLoading();

            // A refresh replaces the rows. Any other status appends the page.
            if (mStatus == STATUS_REFRESH) {
                mAdapter.clear();
                mAdapter.addAll(data);

            } else {
                mAdapter.addPage(data);
            }

            // Pages are taken to hold 10 rows: a page of 7 ends paging, while a full page of 10
            // lets one more load run.
            if (data.size() < 10) {
                mAdapter.stopMore();
            }
        }

    }

    @Override
    public void onGetPaymentResult(double money, String msg) {

    }
}
