/*
 * Builds a two-button alert dialog whose text is a string resource formatted with the stored
 * message. The positive button calls fireDoWork and the negative calls fireCancel, both inherited
 * from BaseDialog. The message starts as a resource string loaded at construction and can be
 * replaced through setMessage before createDialog runs.
 */
package com.huawei.hms.availableupdate;

import android.app.AlertDialog;
import android.content.DialogInterface;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

/**
 * ConfirmDialog is a simple dialog that extends BaseDialog and shows a
 * message, a positive button and a negative button.
 */
public class ConfirmDialog extends BaseDialog {

    public String message;

    public ConfirmDialog() {
        // Default text, looked up by resource name when the dialog object is built.
        this.message = ResourceLoaderUtil.getString(StringDecoder._se_v1("").intern());
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public AlertDialog createDialog() {

        // This local holds a resource id and shadows the message field, so the field is reached
        // only as this.message below.
        final int message = ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
        final int positiveMessage = ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getDialogThemeId());

        // getString(id, args) puts this.message into the format placeholder of the resource
        // string; a later setMessage has no effect on a dialog already built.
        builder.setMessage(getActivity().getString(message, this.message));
        builder.setPositiveButton(positiveMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                fireDoWork();
            }
        });
        builder.setNegativeButton(ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern()),
                                  new DialogInterface.OnClickListener() {
                                      @Override
                                      public void onClick(final DialogInterface dialog,
                                                          final int which) {
                                          fireCancel();
                                      }
                                  });

        return builder.create();
    }

}
