/*
 * Shows the activity_razor_pay layout as a plain AppCompat screen, with no further setup or
 * behaviour.
 */
package com.sylebex.dis.views;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sylebex.dis.R;

public class RazorPayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_razor_pay);

    }
}
