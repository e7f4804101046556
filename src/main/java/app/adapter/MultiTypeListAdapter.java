/*
 * Backs six list screens with one BaseAdapter. Each constructor fixes viewType from the kind of
 * fragment it receives, and getCount, isEnabled, getItem, getItemId and getView switch on that
 * code to cast rows to the matching record class and bind them into that screen's layout. The
 * stored fragment is cast back to its concrete class inside getView to reach its resources,
 * stores, payment flags and type-id lists. items is the list the rows read, allItems keeps a copy
 * of the starting rows, and each constructor also builds a ListFilter with its own code.
 */
package app.adapter;

import app.student.BaseEntry;
import app.student.DiaryArticleSummary;
import app.student.DiaryHomework;
import app.student.ListEntry;
import app.student.ValriVoRecord;
import app.student.TeacherComment;
import app.student.TransactionRecord;

import app.session.CardViewHolder;
import app.session.ImageLoadOptions;
import app.session.ValriVoViewHolder;

import app.valrivo.ValriVoListFragment;
import app.news.FooterViewHolder;
import app.news.NewsListFragment;
import app.payment.PaymentFragment;
import app.payment.PaymentItemHolder;
import app.payment.PaymentRecordsFragment;
import app.records.viewHolder;
import app.torsatro.ActionClickListener;
import app.sticker.StickerUtils;
import app.network.RequestQueueHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;
import com.google.android.gms.internal.measurement.C1_2;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public final class MultiTypeListAdapter
        extends BaseAdapter
        implements Filterable {

    /**
     * Screen code set once per constructor: 0 home cards, 1 home notes, 2 ValriVo records, 3 news,
     * 4 payment items, 5 payment records. Every switch in this class branches on it, and code 5 is
     * reached only through the default branches.
     */
    public final int viewType;

    /**
     * Kept as the base Fragment type and cast back to the concrete class matching viewType, so a
     * cast only succeeds when the screen code and the fragment class agree, which the constructors
     * guarantee.
     */
    public final Fragment fragment;
    /**
     * Rows the adapter reads positions from. Each constructor assigns the caller's list itself
     * rather than a copy, so changes the caller makes to that list are what getCount and getView
     * see.
     */
    public ArrayList items = new ArrayList();
    /**
     * Holds its own copy of the constructor list's contents, filled by addAll, so later changes to
     * items leave it unchanged.
     */
    public final ArrayList allItems = new ArrayList();
    /**
     * Each constructor creates a ListFilter with a code that differs from viewType: 0, 1, 11, 12,
     * 13 and 14 for screens 0 to 5.
     */
    public final Filter filter;

    /**
     * Home card screen (viewType 0). Rows must be DiaryArticleSummary, because getCardItem casts
     * every entry to that class.
     */
    public MultiTypeListAdapter(HomePageFragment homePageFragment, ArrayList list) {
        this.viewType = 0;
        this.fragment = homePageFragment;
        this.filter = new ListFilter(this, 0);
        this.items = list;
        this.allItems.addAll(list);
    }

    /**
     * Home note screen (viewType 1). Rows are read through getNoteItem as DiaryHomework.
     */
    public MultiTypeListAdapter(HomeListFragment homeListFragment, ArrayList list) {
        this.viewType = 1;
        this.fragment = homeListFragment;
        this.filter = new ListFilter(this, 1);
        this.items = list;
        this.allItems.addAll(list);
    }

    /**
     * ValriVo screen (viewType 2). getView casts rows to ValriVoRecord, while getItem hands them
     * out as BaseEntry.
     */
    public MultiTypeListAdapter(ValriVoListFragment valriVoListFragment, ArrayList list) {
        this.viewType = 2;
        this.fragment = valriVoListFragment;
        this.filter = new ListFilter(this, 11);
        this.items = list;
        this.allItems.addAll(list);
    }

    /**
     * News screen (viewType 3). Rows are read as BaseEntry through getDataItem, and those with
     * type 5 must also be TeacherComment.
     */
    public MultiTypeListAdapter(NewsListFragment newsListFragment, ArrayList list) {
        this.viewType = 3;
        this.fragment = newsListFragment;
        this.filter = new ListFilter(this, 12);
        this.items = list;
        this.allItems.addAll(list);
    }

    /**
     * Payment record screen. It takes viewType 5, which no switch names in getCount or getView, so
     * those methods handle it in their default branches.
     */
    public MultiTypeListAdapter(PaymentRecordsFragment paymentRecordsFragment, ArrayList transactionRecords) {
        this.viewType = 5;
        this.fragment = paymentRecordsFragment;
        this.filter = new ListFilter(this, 14);
        this.items = transactionRecords;
        this.allItems.addAll(transactionRecords);

    }

    /**
     * Payment item screen (viewType 4). Rows are ListEntry objects, each bound with a title,
     * amount, date and pay button.
     */
    public MultiTypeListAdapter(PaymentFragment paymentFragment, ArrayList listEntries) {
        this.viewType = 4;
        this.fragment = paymentFragment;
        this.filter = new ListFilter(this, 13);
        this.items = listEntries;
        this.allItems.addAll(listEntries);
    }

    @Override
    public final int getCount() {


        // Every branch returns items.size(), so the count always equals the current number of rows
        // whatever the screen.
        switch (this.viewType) {
            default:
                return this.items.size();
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            case 2:
                return this.items.size();
            case 3:
                return this.items.size();
            case 4:
                return this.items.size();

        }
    }

    @Override
    public boolean isEnabled(int position) {
        NewsListFragment newsListFragment;

        // Disabled rows cannot be clicked or selected in the ListView. Screens 4 and 5 disable
        // every row, so the pay button's own listener is the only tap handled on payment items.
        switch(this.viewType) {
            case 0:
                // A null entry in items makes that home card row unclickable. Any other entry
                // defers to BaseAdapter's default.
                return (getCardItem(position) == null) ? false : super.isEnabled(position);

            case 1:
                return (getNoteItem(position) == null) ? false : super.isEnabled(position);

            case 3:
                newsListFragment = (NewsListFragment)this.fragment;

                // Every news row shares the same answer. The rows are disabled only when the
                // fragment's pageStatus is 2 and the school type is exactly "P", and enabled in
                // every other case.
                return (newsListFragment.pageStatus == 2 && newsListFragment.schoolInfo.schoolType.equals("P")) ? false : true;

            case 5:
                return false;

            case 4:
                return false;
        }

        // Screen 2, and any code not listed above, uses BaseAdapter's default.
        return super.isEnabled(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false for news tells the ListView to ask isEnabled row by row, which is needed
        // because that screen can disable its rows.
        switch (this.viewType) {
            case 3:
                return false;

        }
        return super.areAllItemsEnabled();
    }

    @Override
    public final Filter getFilter() {

        // The cast always succeeds because every constructor stores a ListFilter in this field.
        return (ListFilter) this.filter;
    }

    @Override
    public final Object getItem(int position) {
        // Each case returns the row cast to that screen's record class, so a row of another class
        // throws ClassCastException here.
        switch(this.viewType) {


            case 0:
                return getCardItem(position);

            case 1:
                return getNoteItem(position);

            case 2:
                return (BaseEntry)this.items.get(position);

            case 3:
                return getDataItem(position);

            case 4:
                return (ListEntry)this.items.get(position);

        }

        // Reached for viewType 5, and any unlisted code, so those rows must be TransactionRecord.
        return (TransactionRecord)this.items.get(position);

    }

    @Override
    public final long getItemId(int position) {

        // Every branch returns the position itself, so ids are not stable: after items changes,
        // the same record can report a different id.
        switch (this.viewType) {
            case 0:
                return position;

            case 1:
                return position;

            case 2:
                return position;

            case 3:
                return position;

            case 4:
                return position;


        }
        // Same position-as-id rule for viewType 5.
        return position;



    }




    /**
     * Builds and fills one row for the current screen. Screens 0, 2 and 5 produce a new row view
     * on every call. Screens 1, 3 and 4 reuse convertView together with the holder stored in its
     * tag.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // Read once into locals, so the cases below work from these rather than the fields.
        ArrayList items = this.items;
        Fragment fragment = this.fragment;
        // Holds the type label for payment records. It stays empty unless record.type matches one
        // of the cases below.
        String foundStr = "";

        switch (this.viewType) {
            // viewType 5, payment records. The row view and a new viewHolder are created on each
            // call, and the layout is picked from record.type before any field is bound.
            default:

                // payment records
                viewHolder holder = new viewHolder();
                PaymentRecordsFragment paymentRecordsFragment = (PaymentRecordsFragment) fragment;
                TransactionRecord record = (TransactionRecord) items.get(position);

                // Types 1, 5 and 11 get payment_record_item1, and types 2 to 4 and 6 to 10 get
                // payment_record_item2, each with its own label string.
                switch (record.type) {
                    case 1:
                        foundStr = paymentRecordsFragment.getResources().getString(R.string.homepage_payment_type1);
                        convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item1, parent, false);
                        break;
                    case 2:
                        foundStr = paymentRecordsFragment.getResources().getString(R.string.homepage_payment_type2);
                        convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item2, parent, false);
                        break;
                    case 3:
                        foundStr = paymentRecordsFragment.getResources().getString(R.string.homepage_payment_type3);
                        convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item2, parent, false);
                        break;
                    case 4:
                        foundStr = paymentRecordsFragment.getResources().getString(R.string.homepage_payment_type4);
                        convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item2, parent, false);
                        break;
                    case 5:
                        foundStr = paymentRecordsFragment.getResources().getString(R.string.homepage_payment_type5);
                        convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item1, parent, false);
                        break;
                    case 6:
                        foundStr = paymentRecordsFragment.getResources().getString(R.string.WaivedFee);
                        convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item2, parent, false);
                        break;
                    case 7:
                        foundStr = paymentRecordsFragment.getResources().getString(R.string.homepage_payment_type7);
                        convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item2, parent, false);
                        break;
                    case 8:
                        foundStr = paymentRecordsFragment.getResources().getString(R.string.homepage_payment_type8);
                        convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item2, parent, false);
                        break;
                    case 9:
                        foundStr = paymentRecordsFragment.getResources().getString(R.string.Subsidy);
                        convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item2, parent, false);
                        break;
                    case 10:
                        foundStr = paymentRecordsFragment.getResources().getString(R.string.InterestAccrued);
                        convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item2, parent, false);
                        break;
                    case 11:
                        foundStr = paymentRecordsFragment.getResources().getString(R.string.homepage_payment_type11);
                        convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item1, parent, false);
                        break;

                    // ManageRedeems
                    default:

                        // Type codes above 11 fall through to here. 21 to 24 use the ManageRedeems
                        // labels with payment_record_item1.
                        switch (record.type) {
                            case 21:
                                foundStr = paymentRecordsFragment.getResources().getString(R.string.ManageRedeems_Type21);
                                convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item1, parent, false);
                                break;
                            case 22:
                                foundStr = paymentRecordsFragment.getResources().getString(R.string.ManageRedeems_Type22);
                                convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item1, parent, false);
                                break;
                            case 23:
                                foundStr = paymentRecordsFragment.getResources().getString(R.string.ManageRedeems_Type23);
                                convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item1, parent, false);
                                break;
                            case 24:
                                foundStr = paymentRecordsFragment.getResources().getString(R.string.ManageRedeems_Type24);
                                convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item1, parent, false);
                                break;

                            // ManageRedeems
                            default:
                                // Third level for 26 to 38, all with payment_record_item1. For
                                // example, type 27 misses the first two switches and lands here
                                // with ManageRedeems_Type27. Codes 12 to 20, 25 and above 38 match
                                // no case, so foundStr stays empty and convertView stays as passed
                                // in.
                                switch (record.type) {
                                    case 26:
                                        foundStr = paymentRecordsFragment.getResources().getString(R.string.ManageRedeems_Type26);
                                        convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item1, parent, false);
                                        break;
                                    case 27:
                                        foundStr = paymentRecordsFragment.getResources().getString(R.string.ManageRedeems_Type27);
                                        convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item1, parent, false);
                                        break;
                                    case 28:
                                        foundStr = paymentRecordsFragment.getResources().getString(R.string.ManageRedeems_Type28);
                                        convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item1, parent, false);
                                        break;
                                    case 29:
                                        foundStr = paymentRecordsFragment.getResources().getString(R.string.ManageRedeems_Type29);
                                        convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item1, parent, false);
                                        break;
                                    case 30:
                                        foundStr = paymentRecordsFragment.getResources().getString(R.string.ManageRedeems_Type30);
                                        convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item1, parent, false);
                                        break;
                                    case 31:
                                        foundStr = paymentRecordsFragment.getResources().getString(R.string.ManageRedeems_Type31);
                                        convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item1, parent, false);
                                        break;
                                    case 32:
                                        foundStr = paymentRecordsFragment.getResources().getString(R.string.ManageRedeems_Type32);
                                        convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item1, parent, false);
                                        break;
                                    case 33:
                                        foundStr = paymentRecordsFragment.getResources().getString(R.string.ManageRedeems_Type33);
                                        convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item1, parent, false);
                                        break;
                                    case 34:
                                        foundStr = paymentRecordsFragment.getResources().getString(R.string.ManageRedeems_Type34);
                                        convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item1, parent, false);
                                        break;
                                    case 35:
                                        foundStr = paymentRecordsFragment.getResources().getString(R.string.ManageRedeems_Type35);
                                        convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item1, parent, false);
                                        break;
                                    case 36:
                                        foundStr = paymentRecordsFragment.getResources().getString(R.string.ManageRedeems_Type36);
                                        convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item1, parent, false);
                                        break;
                                    case 37:
                                        foundStr = paymentRecordsFragment.getResources().getString(R.string.ManageRedeems_Type37);
                                        convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item1, parent, false);
                                        break;
                                    case 38:
                                        foundStr = paymentRecordsFragment.getResources().getString(R.string.ManageRedeems_Type38);
                                        convertView = C1_2.f(paymentRecordsFragment, R.layout.payment_record_item1, parent, false);
                                        break;

                                }
                                // Leaves the middle switch. The outer default is its last branch,
                                // so control then continues at setTag.
                                break;
                        }
                }
                // The holder is attached before its fields are filled. Its fields are assigned
                // later in one of the two branches below.
                convertView.setTag(holder);

                // When MyApplication.allowedSources contains "TW", the root layout gets the
                // backgound color. Otherwise the layout keeps its own background.
                if (MyApplication.allowedSources.contains("TW")) {
                    ((RelativeLayout)convertView.findViewById(R.id.paymentrecord_item_root_layout)).setBackgroundColor(paymentRecordsFragment.app.getResources().getColor(R.color.backgound, null));
                }

                // record types shown with the detailed layout
                if ((Arrays.asList(paymentRecordsFragment.primaryModuleIds)).contains(record.type)) {
                    // These ids ending in 1 exist only in the detailed layout. findViewById
                    // returns null when the chosen layout lacks an id, and the setText calls below
                    // would then fail, so types listed in primaryModuleIds must map to a layout
                    // that has them.
                    holder.detailDateView = (TextView)convertView.findViewById(R.id.paymentrecord_item_date_text1);
                    holder.descriptionView = (TextView)convertView.findViewById(R.id.paymentrecord_item_desc_text);
                    holder.paymentMethodView = (TextView)convertView.findViewById(R.id.paymentrecord_item_paymentMethod_text1);
                    holder.detailTypeView = (TextView)convertView.findViewById(R.id.paymentrecord_item_type1);
                    holder.detailTotalView = (TextView)convertView.findViewById(R.id.paymentrecord_item_total1);
                    holder.detailFeeView = (TextView)convertView.findViewById(R.id.paymentrecord_item_fee1);

                    ((TextView)holder.paymentMethodView).setVisibility(View.GONE);
                    // The payment method line starts hidden. It is shown only for type 2 records
                    // whose serviceProvider exactly matches, case included, one of the eleven
                    // codes below. A null, empty or unknown provider leaves it hidden.
                    if (record.type == 2) {
                        String str = record.serviceProvider;
                        if (str != null && !str.isEmpty()) {
                            // Switching on a String matches with equals. The null and empty check
                            // above keeps a null provider out of this switch.
                            switch (str) {
                                case "WECHAT":
                                    ((TextView)holder.paymentMethodView).setText(paymentRecordsFragment.app.getString(R.string.PaymentMethodWechat));
                                    ((TextView)holder.paymentMethodView).setVisibility(View.VISIBLE);
                                    break;
                                case "VISAMASTER":
                                    ((TextView)holder.paymentMethodView).setText(paymentRecordsFragment.app.getString(R.string.PaymentMethodVisaMaster));
                                    ((TextView)holder.paymentMethodView).setVisibility(View.VISIBLE);
                                    break;
                                case "VISACYBERSOURCE":
                                    ((TextView)holder.paymentMethodView).setText(paymentRecordsFragment.app.getString(R.string.PaymentMethodVisaCS));
                                    ((TextView)holder.paymentMethodView).setVisibility(View.VISIBLE);
                                    break;
                                case "UNIONPAY":
                                    ((TextView)holder.paymentMethodView).setText(paymentRecordsFragment.app.getString(R.string.PaymentMethodUnionCS));
                                    ((TextView)holder.paymentMethodView).setVisibility(View.VISIBLE);
                                    break;
                                case "TNG":
                                    ((TextView)holder.paymentMethodView).setText(paymentRecordsFragment.app.getString(R.string.PaymentMethodTNG));
                                    ((TextView)holder.paymentMethodView).setVisibility(View.VISIBLE);
                                    break;
                                case "TAPANDGO":
                                    ((TextView)holder.paymentMethodView).setText(paymentRecordsFragment.app.getString(R.string.TapAndGo));
                                    ((TextView)holder.paymentMethodView).setVisibility(View.VISIBLE);
                                    break;
                                case "PPSAPP":
                                    ((TextView)holder.paymentMethodView).setText(paymentRecordsFragment.app.getString(R.string.PaymentMethodPPSApp));
                                    ((TextView)holder.paymentMethodView).setVisibility(View.VISIBLE);
                                    break;
                                case "MASTERCYBERSOURCE":
                                    ((TextView)holder.paymentMethodView).setText(paymentRecordsFragment.app.getString(R.string.PaymentMethodMasterCS));
                                    ((TextView)holder.paymentMethodView).setVisibility(View.VISIBLE);
                                    break;
                                case "FPS":
                                    ((TextView)holder.paymentMethodView).setText(paymentRecordsFragment.app.getString(R.string.FPS));
                                    ((TextView)holder.paymentMethodView).setVisibility(View.VISIBLE);
                                    break;
                                case "ALIPAYCN":
                                    ((TextView)holder.paymentMethodView).setText(paymentRecordsFragment.app.getString(R.string.ALIPAYCN));
                                    ((TextView)holder.paymentMethodView).setVisibility(View.VISIBLE);
                                    break;
                                case "ALIPAY":
                                    ((TextView)holder.paymentMethodView).setText(paymentRecordsFragment.app.getString(R.string.ALIPAY));
                                    ((TextView)holder.paymentMethodView).setVisibility(View.VISIBLE);
                                    break;
                            }

                        }
                    }

                    // date
                    if (record.time != null) {
                        ((TextView)holder.detailDateView).setText(new SimpleDateFormat("yyyy-MM-dd").format(record.time));
                    }
                    // description
                    if (record.description != null) {
                        ((TextView)holder.descriptionView).setText(record.description);
                    }
                    // amount
                    if (record.amount != null) {
                        ((TextView)holder.detailTotalView).setText("$" + record.amount);
                        ((TextView)holder.detailTotalView).setTextColor(paymentRecordsFragment.getResources().getColor(R.color.foreground));
                    }
                    // Fee
                    if (record.fee > 0.0F) {
                        // Formats the fee with two decimals after the localized label. For
                        // example, a fee of 1.5 with a label of "Fee" gives "Fee: $1.50". A fee of
                        // zero or less hides the view instead.
                        String str = String.format("%s: $%.2f", paymentRecordsFragment.getString(R.string.Fee), record.fee);
                        ((TextView)holder.detailFeeView).setVisibility(View.VISIBLE);
                        ((TextView)holder.detailFeeView).setText(str);
                    } else {
                        ((TextView)holder.detailFeeView).setVisibility(View.GONE);
                    }

                    // Type
                    if (foundStr != null) {
                        ((TextView)holder.detailTypeView).setText(foundStr);
                        ((TextView)holder.detailTypeView).setTextColor(paymentRecordsFragment.getResources().getColor(R.color.foreground));
                    }

                    // Runs after the foreground colors above, so types 6 and 7 end with the
                    // highlighted color on both the label and the total. Moving this above them
                    // would undo it.
                    if (record.type == 6 || record.type == 7) {
                        ((TextView)holder.detailTypeView).setTextColor(paymentRecordsFragment.getResources().getColor(R.color.foreground_highlighted));
                        ((TextView)holder.detailTotalView).setTextColor(paymentRecordsFragment.getResources().getColor(R.color.foreground_highlighted));
                    }

                } else {

                    // Compact layout: plain ids without the 1 suffix. Type, total and fee are
                    // filled here, with no description or payment method.
                    holder.dateView = (TextView)convertView.findViewById(R.id.paymentrecord_item_date);
                    holder.typeView = (TextView)convertView.findViewById(R.id.paymentrecord_item_type);
                    holder.totalView = (TextView)convertView.findViewById(R.id.paymentrecord_item_total);
                    holder.feeView = (TextView)convertView.findViewById(R.id.paymentrecord_item_fee);

                    // date
                    if (record.time != null) {
                        ((TextView)holder.dateView).setText(new SimpleDateFormat("yyyy-MM-dd").format(record.time));
                    }

                    // Type
                    if (foundStr != null) {
                        ((TextView)holder.typeView).setText(foundStr);
                    }
                    // Amount
                    if (record.amount != null) {
                        ((TextView)holder.totalView).setText("$" + record.amount);
                    }

                    // Fee
                    if (record.fee > 0.0F) {
                        // Same fee rule as the detailed branch: positive fees are shown with two
                        // decimals, anything else hides the view.
                        String str = String.format("%s: $%.2f", paymentRecordsFragment.getString(R.string.Fee), record.fee);
                        ((TextView)holder.feeView).setVisibility(View.VISIBLE);
                        ((TextView)holder.feeView).setText(str);
                    } else {
                        ((TextView)holder.feeView).setVisibility(View.GONE);
                    }

                    // Types listed in secondaryModuleIds show their label and total in the
                    // highlighted color. Every other compact record uses the warning color, so
                    // each row sets one of the two explicitly.
                    if ((Arrays.asList(paymentRecordsFragment.secondaryModuleIds)).contains(record.type)) {
                        ((TextView)holder.typeView).setTextColor(paymentRecordsFragment.getResources().getColor(R.color.foreground_highlighted));
                        ((TextView)holder.totalView).setTextColor(paymentRecordsFragment.getResources().getColor(R.color.foreground_highlighted));
                    } else {
                        ((TextView)holder.typeView).setTextColor(paymentRecordsFragment.getResources().getColor(R.color.foreground_warning));
                        ((TextView)holder.totalView).setTextColor(paymentRecordsFragment.getResources().getColor(R.color.foreground_warning));
                    }


                }


                // The payment record row is complete. Both branches return the same view.
                return convertView;
            // Home cards. The layout follows the card's type: 1 uses the timetable card, 2 the web
            // content card, and any other value the plain card. The view is created again on every
            // call, so a recycled row built for another card layout is never reused.
            case 0:

                // getCardItem casts and reads the list again on each call in this case. All of
                // those calls return the same row because items is not changed while the row is
                // bound.
                int type = getCardItem(position).type;

                HomePageFragment home;

                if (type == 1) {
                    convertView = LayoutInflater.from(((HomePageFragment)fragment).getActivity()).inflate(R.layout.itemcard_timetable_view, parent, false);
                } else if (getCardItem(position).type == 2) {
                    convertView = LayoutInflater.from(((HomePageFragment)fragment).getActivity()).inflate(R.layout.webcontent_card, parent, false);
                } else {
                    convertView = LayoutInflater.from(((HomePageFragment)fragment).getActivity()).inflate(R.layout.card_view, parent, false);
                }

                // All nine views are looked up in whichever layout was chosen. Ids a layout lacks
                // come back null, and only the views used for that card type below are touched.
                CardViewHolder cardViewHolder = new CardViewHolder();

                cardViewHolder.titleView = (TextView) convertView.findViewById(R.id.card_title_text);
                cardViewHolder.subtitleView = (TextView) convertView.findViewById(R.id.card_subtitle_text);
                cardViewHolder.dateView = (TextView) convertView.findViewById(R.id.card_date_text);
                cardViewHolder.statusView = (TextView) convertView.findViewById(R.id.card_teacher_name_text);
                cardViewHolder.thumbnailView = (FadeInNetworkImageView) convertView.findViewById(R.id.card_main_iv);
                cardViewHolder.attachmentView = (FadeInNetworkImageView) convertView.findViewById(R.id.attachment_main_iv);
                cardViewHolder.linkTitleView = (TextView) convertView.findViewById(R.id.attachment_title_text);
                cardViewHolder.linkSubtitleView = (TextView) convertView.findViewById(R.id.attachment_subtitle_text);
                cardViewHolder.linkDetailView = (TextView) convertView.findViewById(R.id.attachment_detail_text);

                convertView.setTag(cardViewHolder);

                home = (HomePageFragment)fragment;
                // The title comes from the fragment's recordStore for the card's subjectId and the
                // current studentId, not from the card itself. The card's own title goes in the
                // subtitle.
                String key = home.recordStore.getHomeworkTitle(getCardItem(position).subjectId,home.studentId);

                ((TextView)cardViewHolder.titleView).setText(key);

                int stateKey = getCardItem(position).subjectId;

                TextView textView = (TextView)cardViewHolder.titleView;
                // The title text is turned into a number by StickerUtils.asciiChecksum, and that
                // number picks the title's background drawable, so cards with the same title
                // always share a background.
                int key2 = StickerUtils.asciiChecksum(key);
                int imageResourceFromKey = StickerUtils.goldenNumberIconRes(key2);
                textView.setBackgroundResource(imageResourceFromKey);
                ((TextView)cardViewHolder.subtitleView).setText(getCardItem(position).title);
                ((TextView)cardViewHolder.dateView).setText(StickerUtils.formatRelativeDate(getCardItem(position).date,home.getActivity(), Boolean.FALSE, Boolean.TRUE));
                // flag 1 puts the Form_Field_Edit text in the status line. Any other value clears
                // it, so the status line is only filled for that flag.
                if (getCardItem(position).flag == 1) {
                    ((TextView)cardViewHolder.statusView).setText(R.string.Form_Field_Edit);
                } else {
                    ((TextView)cardViewHolder.statusView).setText("");
                }

                // Every image below uses the imageLoader from the shared RequestQueueHolder
                // instance tied to the fragment's application.
                ImageLoadOptions options;

                // Timetable cards join the school's base url and the card's imagePath as plain
                // strings, so any separator between them must already be part of one of the two.
                if (getCardItem(position).type == 1) {
                    options = RequestQueueHolder.getInstance(home.application).imageLoader;
                    ((FadeInNetworkImageView)cardViewHolder.thumbnailView).setImageUrl(home.schoolInfo.url + getCardItem(position).imagePath,options);
                } else if (getCardItem(position).type == 2) {
                    // Web cards with an empty imageUrl fall back to "link.png" under the school's
                    // base url. imageUrl must not be null here, since isEmpty is called on it.
                    if (getCardItem(position).imageUrl.isEmpty()) {
                        options = RequestQueueHolder.getInstance(home.application).imageLoader;
                        ((FadeInNetworkImageView)cardViewHolder.attachmentView).setImageUrl(home.schoolInfo.url + "link.png",options);
                    } else {
                        options = RequestQueueHolder.getInstance(home.application).imageLoader;
                        ((FadeInNetworkImageView)cardViewHolder.attachmentView).setImageUrl(getCardItem(position).imageUrl,options);
                    }
                    ((TextView)cardViewHolder.linkTitleView).setText(getCardItem(position).linkTitle);
                    ((TextView)cardViewHolder.linkSubtitleView).setText(getCardItem(position).linkSubtitle);
                    ((TextView)cardViewHolder.linkDetailView).setText(getCardItem(position).linkDetail);
                }

                // Cards of any type other than 1 or 2 return with only the title, subtitle, date
                // and status filled.
                return convertView;

            // Home notes use the standard recycle pattern. A view is built and tagged with a
            // HomeViewHolder only when convertView is null, and is reused with its holder
            // otherwise.
            case 1:

                HomeListFragment homeListFragment = (HomeListFragment)fragment;
                HomeViewHolder viewHolder;

                if (convertView == null) {

                    convertView = LayoutInflater.from(homeListFragment.getActivity()).inflate(R.layout.simple_list_item_2, parent, false);
                    viewHolder = new HomeViewHolder();
                    viewHolder.titleView = convertView.findViewById(R.id.title);
                    viewHolder.subtitleView = convertView.findViewById(R.id.subtitle);
                    viewHolder.dateView = convertView.findViewById(R.id.date);
                    viewHolder.statusView = convertView.findViewById(R.id.status);
                    viewHolder.iconView = convertView.findViewById(R.id.icon);
                    convertView.setTag(viewHolder);

                } else {
                    // Recycled views come from this adapter with a single row type, so the tag is
                    // the HomeViewHolder stored above.
                    viewHolder = (HomeViewHolder) convertView.getTag();
                }

                viewHolder.titleView.setText(getNoteItem(position).title);
                viewHolder.subtitleView.setText(getNoteItem(position).description);
                // The date line shows the assigned date and the status line shows the due date,
                // both passed through StickerUtils.formatRelativeDate with the same two flags.
                viewHolder.dateView.setText(StickerUtils.formatRelativeDate(getNoteItem(position).assignedDate, homeListFragment.getActivity(),Boolean.FALSE, Boolean.TRUE));
                viewHolder.statusView.setText(StickerUtils.formatRelativeDate(getNoteItem(position).dueDate,homeListFragment.getActivity(),Boolean.FALSE, Boolean.TRUE));
                // The icon is shown only when the store returns 1 for this note's subjectId and
                // the current studentId. Any other value hides it.
                int status = homeListFragment.recordStore.getArticleTempFlag(getNoteItem(position).subjectId, homeListFragment.studentId);

                if (status == 1) {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iconView.setVisibility(View.GONE);
                }

                return convertView;

            // ValriVo records. A new view and holder are made on every call. The local variables
            // status and type, declared in earlier cases, are reused here for the checksum and the
            // drawable.
            case 2:

                ValriVoViewHolder valriVoViewHolder  = new ValriVoViewHolder(11);
                ValriVoListFragment valriVoListFragment = (ValriVoListFragment)fragment;

                convertView = LayoutInflater.from(valriVoListFragment.getActivity()).inflate(R.layout.valrivo_item, parent, false);
                convertView.setTag(valriVoViewHolder);

                valriVoViewHolder.typeView = (TextView) convertView.findViewById(R.id.valrivo_type);
                valriVoViewHolder.detailView = (TextView) convertView.findViewById(R.id.valrivo_detail);
                valriVoViewHolder.dateView = (TextView) convertView.findViewById(R.id.valrivo_date);
                valriVoViewHolder.timeView = (TextView) convertView.findViewById(R.id.valrivo_time);
                valriVoViewHolder.iconView = (ImageView) convertView.findViewById(R.id.valrivo_icon);

                ValriVoRecord record2 = (ValriVoRecord) items.get(position);

                // The type text picks both the label and the label's background. "bowel", "meal"
                // and any other value take their drawable from the checksum of a fixed word, so
                // every record of a kind shares one background.
                if (record2.type.equals("bowel")) {
                    ((TextView)valriVoViewHolder.typeView).setText(R.string.Form_BowelSubject);
                    status = StickerUtils.asciiChecksum("bowel");
                    type = StickerUtils.goldenNumberIconRes(status);
                } else if (record2.type.equals("sleep")) {
                    ((TextView)valriVoViewHolder.typeView).setText(R.string.ValriVoSliderSleep);
                    // "sleep" passes the fixed number 200 to goldenNumberIconRes instead of a
                    // checksum.
                    type = StickerUtils.goldenNumberIconRes(200);
                } else if (record2.type.equals("meal")) {
                    ((TextView)valriVoViewHolder.typeView).setText(R.string.ValriVoSliderMeal);
                    status = StickerUtils.asciiChecksum("meal");
                    type = StickerUtils.goldenNumberIconRes(status);
                } else {
                    // Any type other than bowel, sleep or meal is labelled Form_Log, or
                    // ValriVoSliderMedical when allowedSources contains "TW", and uses the
                    // checksum of "log".
                    String departure = valriVoListFragment.getString(R.string.Form_Log);
                    if (MyApplication.allowedSources.contains("TW")) {
                        departure = valriVoListFragment.getString(R.string.ValriVoSliderMedical);
                    }
                    ((TextView)valriVoViewHolder.typeView).setText(departure);
                    status = StickerUtils.asciiChecksum("log");
                    type = StickerUtils.goldenNumberIconRes(status);
                }
                ((TextView)valriVoViewHolder.typeView).setBackgroundResource(type);
                ((TextView)valriVoViewHolder.detailView).setText(record2.description);
                // Records other than meals show a time and the icon. Meals show their meal name in
                // the time slot and hide the icon.
                if (!record2.type.equals("meal")) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                    String date2;

                    // Parsing and then reformatting with "HH:mm" normalises the stored time. For
                    // example "9:05" becomes "09:05", and "09:05:30" gives "09:05" because parsing
                    // stops after the minutes. Text that cannot be parsed leaves the time blank.
                    try {
                        date2 = simpleDateFormat.format(simpleDateFormat.parse(record2.time)).toString();
                    } catch (ParseException parseException) {
                        parseException.printStackTrace();
                        date2 = "";
                    }
                    ((TextView)valriVoViewHolder.timeView).setText(date2);
                    ((ImageView)valriVoViewHolder.iconView).setVisibility(View.VISIBLE);
                } else {
                    // mealType must not be null, since equals is called on it below.
                    TextView textView2 = (TextView) valriVoViewHolder.timeView;
                    Context context = valriVoListFragment.app;
                    String mealType = record2.mealType;

                    // Only the exact values Breakfast, Lunch and Dinner are replaced by localized
                    // strings. Any other meal type is shown as stored.
                    if (mealType.equals("Breakfast")) {
                        mealType = context.getString(R.string.breakfast);
                    } else if (mealType.equals("Lunch")) {
                        mealType = context.getString(R.string.lunch);
                    } else if (mealType.equals("Dinner")) {
                        mealType = context.getString(R.string.dinner);
                    }
                    textView2.setText(mealType);

                    ((ImageView)valriVoViewHolder.iconView).setVisibility(View.GONE);
                }

                // The date appears only when the fragment's selectedTab is 1. It is parsed and
                // reformatted as yyyy-MM-dd, and stays blank if parsing fails. On other tabs it is
                // cleared.
                if (valriVoListFragment.selectedTab == 1) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String date3 = "";

                    try {
                        date3 = simpleDateFormat.format(simpleDateFormat.parse(record2.date)).toString();
                    } catch (ParseException parseException) {
                        parseException.printStackTrace();
                    }
                    ((TextView)valriVoViewHolder.dateView).setText(date3);

                } else {
                    ((TextView)valriVoViewHolder.dateView).setText("");
                }

                return convertView;

            // News rows reuse convertView and its FooterViewHolder when one is passed in. Only a
            // null convertView causes the layout to be built and tagged.
            case 3:


                // This fresh holder is only kept when the view is built below. For a recycled view
                // it is replaced by the tag.
                FooterViewHolder footerViewHolder = new FooterViewHolder();
                NewsListFragment newsListFragment = (NewsListFragment) fragment;

                if (convertView == null) {
                    convertView = LayoutInflater.from(newsListFragment.getActivity()).inflate(R.layout.news_footer_view, parent, false);

                    footerViewHolder.containerLayout = (RelativeLayout)convertView.findViewById(R.id.newslist_item_root_layout);
                    footerViewHolder.titleText = convertView.findViewById(R.id.newslist_item_subtitle);
                    footerViewHolder.subtitleText = convertView.findViewById(R.id.newslist_item_subtitle2);
                    footerViewHolder.countText = convertView.findViewById(R.id.newslist_student_name);
                    footerViewHolder.iconImage = convertView.findViewById(R.id.newslist_icon_pin);
                    footerViewHolder.badgeImage = convertView.findViewById(R.id.newslist_commentnumber_icon);
                    convertView.setTag(footerViewHolder);
                } else {
                    footerViewHolder = (FooterViewHolder) convertView.getTag();
                }
                // When allowedSources contains "TW", the row background is set to the backgound
                // color.
                if (MyApplication.allowedSources.contains("TW")) {
                    footerViewHolder.containerLayout.setBackgroundColor(newsListFragment.application.getResources().getColor(R.color.backgound, null));
                }
                String key3 = getDataItem(position).entryTitle;
                footerViewHolder.titleText.setText(getDataItem(position).entryTitle);
                // entryDate must not be null: toString is called on it, and the yyyy-MM-dd
                // formatting below replaces that result.
                Timestamp date3 = getDataItem(position).entryDate;

                String date6 = date3.toString();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                date6 = simpleDateFormat.format(date3);
                footerViewHolder.subtitleText.setText(date6);

                // A pin state of 0 shows the pin icon. INVISIBLE, not GONE, keeps the icon's
                // space, so row layout does not shift between pinned and unpinned entries.
                if (getDataItem(position).getPinState() == 0) {
                    footerViewHolder.iconImage.setVisibility(View.VISIBLE);
                } else {
                    footerViewHolder.iconImage.setVisibility(View.INVISIBLE);
                }
                // A read state of exactly 1 shows the badge. Every other value hides it while
                // keeping its space.
                if (getDataItem(position).getReadState() == 1) {
                    footerViewHolder.badgeImage.setVisibility(View.VISIBLE);
                } else {
                    footerViewHolder.badgeImage.setVisibility(View.INVISIBLE);
                }
                // Only entries of type 5 show the extra text line. Such an entry must be a
                // TeacherComment, since it is cast and its content is shown in countText.
                if (getDataItem(position).type == 5) {

                    TeacherComment teacherComment = (TeacherComment)getDataItem(position);
                    footerViewHolder.countText.setVisibility(View.VISIBLE);

                    footerViewHolder.countText.setText(teacherComment.content);

                } else {
                    footerViewHolder.countText.setVisibility(View.GONE);
                }

                return convertView;


            // Payment items reuse convertView with its PaymentItemHolder when one is passed in,
            // and build and tag a new view only when it is null.
            case 4:
                PaymentFragment paymentFragment = (PaymentFragment)fragment;
                PaymentItemHolder paymentItemHolder;

                if (convertView == null) {
                    convertView = LayoutInflater.from(paymentFragment.getActivity()).inflate(R.layout.payment_item, parent, false);
                    paymentItemHolder = new PaymentItemHolder();
                    paymentItemHolder.rootLayout = convertView.findViewById(R.id.payment_item_root_layout);
                    paymentItemHolder.titleView = convertView.findViewById(R.id.payment_item_desc);
                    paymentItemHolder.amountView = convertView.findViewById(R.id.payment_item_total);
                    paymentItemHolder.dateView = convertView.findViewById(R.id.payment_item_date);
                    paymentItemHolder.actionButton = convertView.findViewById(R.id.payment_item_button);
                    convertView.setTag(paymentItemHolder);
                } else {
                    paymentItemHolder = (PaymentItemHolder) convertView.getTag();
                }

                // When allowedSources contains "TW", the root layout is painted with the backgound
                // color.
                if (MyApplication.allowedSources.contains("TW")) {
                    paymentItemHolder.rootLayout.setBackgroundColor(paymentFragment.app.getResources().getColor(R.color.backgound, null));
                }

                // title
                paymentItemHolder.titleView.setText(((ListEntry)this.items.get(position)).title);

                // amount
                paymentItemHolder.amountView.setText("$" + ((ListEntry)this.items.get(position)).amount);

                // date
                paymentItemHolder.dateView.setText(new SimpleDateFormat("yyyy-MM-dd").format(((ListEntry)this.items.get(position)).date));
                // The date color is set on every bind, whether the view is new or recycled.
                paymentItemHolder.dateView.setTextColor(paymentFragment.getResources().getColor(R.color.foreground));

                // The first true flag in this order picks the button image: isAlipay, isTapAndGo,
                // isFps, isVisaMaster, isWeChatPay, isMultiplePayment. Its text is cleared so only
                // the image shows. If no flag is true, the button keeps its existing background
                // and text.
                if (paymentFragment.isAlipay) {
                    // alipay
                    paymentItemHolder.actionButton.setBackgroundResource(R.drawable.payment01_4eng);
                    paymentItemHolder.actionButton.setText("");
                } else if (paymentFragment.isTapAndGo) {
                    // tap and go
                    paymentItemHolder.actionButton.setBackgroundResource(R.drawable.payment06_4eng);
                    paymentItemHolder.actionButton.setText("");
                } else if (paymentFragment.isFps) {
                    // fps
                    if (StickerUtils.currentLanguageTag().equals("en")) {
                        // When the current language tag is "en", the FPS and multiple-payment
                        // buttons use their _4eng drawables. Any other language uses the default
                        // drawables.
                        paymentItemHolder.actionButton.setBackgroundResource(R.drawable.payment05_4eng);
                    } else {
                        paymentItemHolder.actionButton.setBackgroundResource(R.drawable.payment05);
                    }
                    paymentItemHolder.actionButton.setText("");
                } else if (paymentFragment.isVisaMaster) {
                    // visa / master
                    paymentItemHolder.actionButton.setBackgroundResource(R.drawable.onlinepayment_viaburgan);
                    paymentItemHolder.actionButton.setText("");
                } else if (paymentFragment.isWeChatPay) {
                    // wechat payment
                    paymentItemHolder.actionButton.setBackgroundResource(R.drawable.onlinepayment_viaweixinpay);
                    paymentItemHolder.actionButton.setText("");
                } else if (paymentFragment.isMultiplePayment) {
                    // multiplePayment
                    if (StickerUtils.currentLanguageTag().equals("en")) {
                        paymentItemHolder.actionButton.setBackgroundResource(R.drawable.multiplepayment_4eng);
                    } else {
                        paymentItemHolder.actionButton.setBackgroundResource(R.drawable.multiplepayment);
                    }
                    paymentItemHolder.actionButton.setText("");
                }
                // A new listener is attached on every bind so that it carries this row's current
                // position. A recycled button therefore never keeps the position of the row it
                // showed before.
                paymentItemHolder.actionButton.setOnClickListener(new ActionClickListener(position, 3, this));

                // Every payment item returns here after its button is bound.
                return convertView;


        }

    }

    /**
     * Casts the home-card row at this position. It throws ClassCastException when the entry is not
     * a DiaryArticleSummary, and returns null for a null entry, which isEnabled relies on.
     */
    public DiaryArticleSummary getCardItem(int paramInt) {
        return (DiaryArticleSummary)this.items.get(paramInt);
    }

    /**
     * Casts the home-note row at this position to DiaryHomework. isEnabled and getView both use
     * it, and a null entry disables the row.
     */
    public DiaryHomework getNoteItem(int position) {
        return (DiaryHomework)this.items.get(position);
    }
    /**
     * Casts the news row at this position to BaseEntry. getView downcasts further to
     * TeacherComment when the entry's type is 5.
     */
    public BaseEntry getDataItem(int position) {
        return (BaseEntry)this.items.get(position);
    }



}
