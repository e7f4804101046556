/*
 * Shows a dialog listing payment methods with their amounts and fees, built from two maps passed
 * in the fragment arguments. onCreate reads the maps before onCreateDialog runs. onCreateDialog
 * wraps the maps in a PaymentMethodAdapter section inside a SectionedRecyclerViewAdapter and puts
 * the list in an AlertDialog with a close button. onCreateView then makes the dialog window's
 * background transparent.
 */
package app.payment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.groupmessage.MultiActionClickListener;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import app.student.AttachmentCallback;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.HashMap;
import java.util.UUID;

public class PaymentFeeDialogFragment extends DialogFragment
{
    public MyApplication app;
    /**
     * Maps a method key to its amount; it falls back to an empty map, so the list has zero rows
     * when the argument is absent.
     */
    public HashMap feeItems;
    /**
     * Maps a method key to its fee text; it stays null when the argument is absent.
     */
    public HashMap showFeeItems;
    public ApiParams feeAdapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_close_icon, null);

        AppCompatButton btnClose = view.findViewById(R.id.button_close_icon);
        btnClose.setOnClickListener(new MultiActionClickListener(8, this));

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();
        // Argument order matters: feeItems becomes the adapter's paymentAmounts, which decides the
        // rows and amounts, and showFeeItems becomes its feeDetails, looked up per row for the fee
        // text.
        PaymentMethodAdapter paymentMethodAdapter = new PaymentMethodAdapter(app.getString(R.string.payment_fees), feeItems, showFeeItems);
        paymentMethodAdapter.listener = new AttachmentCallback(28, this);
        // A random tag gives the single section a unique name inside the sectioned adapter.
        sectionAdapter.addSection(UUID.randomUUID().toString(), paymentMethodAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(sectionAdapter);

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() and getArguments() must be non-null here; a fragment created without
        // arguments throws at the first getSerializable call.
        app = (MyApplication) getActivity().getApplicationContext();
        feeItems = new HashMap();
        Bundle bundle = getArguments();
        if (bundle.getSerializable("paymentItemFeeHashMap") != null)
            feeItems = (HashMap) bundle.getSerializable("paymentItemFeeHashMap");
        if (bundle.getSerializable("paymentItemShowFeeHashMap") != null)
            showFeeItems = (HashMap) bundle.getSerializable("paymentItemShowFeeHashMap");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is already set here because a DialogFragment builds its dialog in
        // onCreateDialog before onCreateView runs.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
