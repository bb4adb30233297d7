// Stand-in for Baidu Frontia's FrontiaApplication (push service, not rebuilt): a plain Application.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
