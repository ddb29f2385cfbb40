// Stand-in for the support library's MultiDexApplication (one dex needs no install).
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
