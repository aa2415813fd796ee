// Stand-in for Qt 5's QtActivity, which ships with Qt's Android runtime, the host that loads this
// app. It is not rebuilt here: its only work is what the app relies on, loading the app's native
// library (here the stand-in in stubs/native) when the activity is created.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;
import android.os.Bundle;

public class QtActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        System.loadLibrary("SQUYou");
    }
}
