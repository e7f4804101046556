/*
 * Receives the return from a PPS payment and raises PaymentFlags.queryPending before choosing
 * where to go, so code that reads the flag later finds it set on either branch.
 */
package com.ralravik.eclassstudent.paymentByTng;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;

import java.util.Objects;

import app.student.PaymentFlags;

/**
 * Landing screen for the return from a PPS payment. It always sets PaymentFlags.queryPending,
 * then either closes itself or brings MainActivity forward.
 */
public class BackFromPPSActivity extends AppCompatActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication app = (MyApplication) this.getApplicationContext();
        String dataString = this.getIntent().getDataString();
        Objects.toString(getIntent());

        PaymentFlags.queryPending = true;

        // A data string containing eenroll only closes this screen and returns to whatever lies
        // beneath it. Any other string starts MainActivity with CLEAR_TOP and SINGLE_TOP, so if
        // MainActivity is already in the task, the screens above it are removed and it receives
        // the intent instead of being recreated.
        if(dataString.contains("eenroll")){
            BackFromPPSActivity.this.finish();
        }else{
            Intent intent = new Intent(BackFromPPSActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            BackFromPPSActivity.this.startActivity(intent);
        }
    }
}
