/*
 * Supplies one titled section of payment method rows to a SectionedRecyclerViewAdapter, with a
 * header from header_title and one payment_item row per key of the amount map. Each bind sorts the
 * keys again, so row positions follow the keys' sorted order. It then picks an icon by key, shows
 * the optional fee and the dollar amount, and attaches a click listener that carries the key.
 */
package app.payment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.background.ActionClickListener;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import app.sticker.StickerUtils;
import app.student.AttachmentCallback;

import com.ralravik.eclassstudent.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class PaymentMethodAdapter extends Section {

    // Final Fields
    public final String title;
    public final HashMap feeDetails;
    /**
     * Its keys define the rows; a key missing from feeDetails just hides that row's fee text.
     */
    public final HashMap paymentAmounts;
    // Others
    public AttachmentCallback listener;

    public PaymentMethodAdapter(String title, HashMap paymentAmounts, HashMap feeHashMap) {
        super(R.layout.header_title, R.layout.payment_item);
        this.title = title;
        this.paymentAmounts = paymentAmounts;
        this.feeDetails = feeHashMap;
    }

    @Override
    public int getContentItemsTotal() {
        return this.paymentAmounts.size();
    }

    @Override
    public final RecyclerView.ViewHolder getHeaderViewHolder(View header) {
        return new HeaderViewHolder(header);
    }

    @Override
    public final RecyclerView.ViewHolder getItemViewHolder(View item) {
        return new ItemViewHolder(item);
    }

    @Override
    public final void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
        HeaderViewHolder holder = (HeaderViewHolder) viewHolder;

        holder.titleText.setText(title);
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        ItemViewHolder holder = (ItemViewHolder) viewHolder;

        // Sorting on each bind gives a fixed position-to-key order whatever the HashMap's
        // iteration order. For example, keys WECHAT, ALIPAY, FPS sort to ALIPAY, FPS, WECHAT, so
        // position 1 shows FPS. The cost is a copy and sort for every bound row, and keys and
        // values must be Strings or the casts below throw.
        ArrayList feeKeys = new ArrayList(paymentAmounts.keySet());
        Collections.sort(feeKeys);

        String key = (String) feeKeys.get(position);
        String amount = (String) paymentAmounts.get(key);
        String fees = (String) feeDetails.get(key);

        // Keys match exactly and by case; any key not listed, including lower-case variants, falls
        // through to the tng_payment icon.
        if (key.equals("PPSAPP"))
            holder.iconView.setImageResource(R.drawable.epayment_cepps);
        else if (key.equals("ALIPAY"))
            holder.iconView.setImageResource(R.drawable.alipay);
        else if (key.equals("ALIPAYCN"))
            holder.iconView.setImageResource(R.drawable.alipay_cn);
        else if (key.equals("TAPANDGO"))
            holder.iconView.setImageResource(R.drawable.payment_tngsvc);
        else if (key.equals("FPS")) {
            // Only the tag en gets fps_en; every other language tag gets fps_tchi.
            if (StickerUtils.currentLanguageTag().equals("en"))
                holder.iconView.setImageResource(R.drawable.fps_en);
            else
                holder.iconView.setImageResource(R.drawable.fps_tchi);
        }
        else if (key.equals("VISAMASTER"))
            holder.iconView.setImageResource(R.drawable.visa_master_card);
        else if (key.equals("VISACYBERSOURCE"))
            holder.iconView.setImageResource(R.drawable.visa_card);
        else if (key.equals("MASTERCYBERSOURCE"))
            holder.iconView.setImageResource(R.drawable.master_card);
        else if (key.equals("UNIONPAY"))
            holder.iconView.setImageResource(R.drawable.union_pay);
        else if (key.equals("WECHAT"))
            holder.iconView.setImageResource(R.drawable.wechat_pay);
        else
            holder.iconView.setImageResource(R.drawable.tng_payment);

        // A fee that is null, empty or the literal text null hides the fee view; otherwise, for
        // example, 2.5% is shown as (2.5%). VISIBLE is set again because a recycled holder may
        // still be GONE from an earlier row.
        if (fees != null && !fees.isEmpty() && !fees.equals("null")) {
            holder.feeText.setVisibility(View.VISIBLE);
            fees = "(" + fees + ")";
            holder.feeText.setText(fees);
        } else
            holder.feeText.setVisibility(View.GONE);

        // An amount of 120.00 displays as $120.00; a null amount would display as $null.
        amount = "$" + amount;
        holder.amountText.setText(amount);

        // A new listener on each bind ties the row to its current key, so a recycled holder never
        // fires with an earlier row's key.
        ActionClickListener clickListener = new ActionClickListener(this, 4, key);
        holder.container.setOnClickListener(clickListener);
    }
}
