// Stand-in for PickImage's IPickResult (com.vansuita.pickimage), which is not served here: what an
// activity implements to receive the picked image.
package com.vansuita.pickimage.listeners;

import com.vansuita.pickimage.bean.PickResult;

public interface IPickResult {
    void onPickResult(PickResult result);
}
