package com.ralravik.eclassstudent.paymentByTng;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;

import java.util.Objects;

import app.student.PaymentFlags;

/**
 * Landing screen for the return from a TNG payment. It has no branch: it always sets
 * PaymentFlags.uniqueCodePending and brings MainActivity forward.
 */
public class BackFromTngActivity extends AppCompatActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication app = (MyApplication) this.getApplicationContext();
        this.getIntent().getDataString();
        Objects.toString(getIntent());

        Intent intent = new Intent(BackFromTngActivity.this, MainActivity.class);
        // Raised before startActivity, so the flag is already set when MainActivity receives the
        // intent.
        PaymentFlags.uniqueCodePending = true;
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and drops the screens above
        // it, rather than creating another instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        BackFromTngActivity.this.startActivity(intent);
    }
}
