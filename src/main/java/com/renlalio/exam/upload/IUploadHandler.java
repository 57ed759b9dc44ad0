/*
 * Base upload handler whose methods are empty no-ops for subclasses to override.
 */
package com.renlalio.exam.upload;

import android.content.Intent;

public class IUploadHandler{

    public void onActivityResult(int requestCode, int resultCode, Intent data){}

    public void chooseFile(){}

    public void dimiss(){}

}
