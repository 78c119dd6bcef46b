/*
 * Uploads a new avatar. request() posts the file under the "icon" key to changeinfo-independent
 * icon/iconupload at Config.ICON_URL. On success it copies the three returned image URLs into the
 * Me singleton.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanUploadIcon;

import java.io.File;
import java.util.TreeMap;

public class UploadIconRequest extends AbstractPHPRequest<Boolean> {
    File file;

    public UploadIconRequest(File file) {
        this.file = file;
    }

    @Override
    protected Boolean request() {
        TreeMap<String, File> files = new TreeMap<String, File>();
        files.put("icon", file);
        // This post overload takes a base URL, module, action, two null arguments and a map of
        // files to send.
        ResultBeanUploadIcon result = new ResultBeanUploadIcon(post(Config.ICON_URL, "icon", "iconupload", null, null, files));
        boolean success = result.success();
        // Me is updated only on success, so a failed upload leaves the previous icon, middle and
        // big values in place.
        if (success) {
            Me.getInstance().icon = result.icon;
            Me.getInstance().middle = result.middle;
            Me.getInstance().big = result.big;
        }
        return result.success();
    }
}
