// Stand-in for the Facebook SDK's CallbackManager under the name the app calls (f_2): a(..) is
// onActivityResult, f_2.a_2.a() is CallbackManager.Factory.create().
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface f_2 {

    boolean a(int requestCode, int resultCode, Intent data);

    class a_2 {
        private a_2() {
        }

        public static f_2 a() {
            return new CallbackManagerImpl();
        }
    }
}
