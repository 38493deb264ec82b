package com.mivebex.shizhihang.pdu.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mivebex.shizhihang.pdu.utils.AtyManager;

/**
 * A container page (e.g. the main tabs) that hosts the units whose containerKey names it; a unit opened
 * while it runs arrives through onNewIntent and changeFragment().
 */
public abstract class BaseContainerUnitActivity extends AppCompatActivity {
    public BaseUnit baseUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so BaseUnit.open can tell that this container is running.
        AtyManager.getInstance().addActivity(this);
        // Null when the page was started without a unit.
        baseUnit = getIntent().getParcelableExtra("unit");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent() calls then see the newest unit rather than the first one.
        setIntent(intent);
        // Subclasses that override changeFragment() must call super to keep baseUnit current.
        changeFragment(intent.getParcelableExtra("unit"));
    }

    public void changeFragment(BaseUnit baseUnit) {
        this.baseUnit = baseUnit;
    }

    @Override
    protected void onDestroy() {
        AtyManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
