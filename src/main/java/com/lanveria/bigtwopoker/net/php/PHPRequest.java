/*
 * Builds signed request bodies and offers blocking shortcuts for PHP calls. getAPI takes the
 * common fields from the shared Me, adds the caller's param map and optional method, signs the
 * whole map and serialises it with MyJson. Each post form runs one AbstractPHPRequest on the
 * calling thread and returns its result.
 */
package com.lanveria.bigtwopoker.net.php;

import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;

import java.io.File;
import java.util.TreeMap;

public class PHPRequest {
    private static final boolean DEBUG_SIGN=false;
    public static String getAPI(TreeMap<String, Object> param,String api)
    {
        TreeMap<String, Object> map=Me.getInstance().getTreeMap();
        // Nested as a TreeMap, so Joins folds its sorted keys into the signature too.
        map.put("param", param);
        if(api!=null)
            map.put("method", api);
        // The signature is computed before "sig" is put in, so it covers every other field but not
        // itself. Keys added after this line would not be signed.
        String sig=genSigNormal(map);
        map.put("sig", sig);
        MyJson json=new MyJson(map);
        return json.toString();
    }

    // The static forms the older callers use (CmdSender*, CmdSendOld, TestPHP): each one runs the
    // matching post of AbstractPHPRequest on the calling thread.
    public static PHPResult post(final String mod, final String proc) {
        return new AbstractPHPRequest<PHPResult>() {
            @Override
            protected PHPResult request() {
                return post(mod, proc);
            }
        }.executeBlock();
    }

    public static PHPResult post(final String mod, final String proc, final Object... params) {
        return new AbstractPHPRequest<PHPResult>() {
            @Override
            protected PHPResult request() {
                return post(mod, proc, params);
            }
        }.executeBlock();
    }

    public static PHPResult post(final TreeMap<String, Object> params, final String mod, final String proc) {
        return new AbstractPHPRequest<PHPResult>() {
            @Override
            protected PHPResult request() {
                return post(mod, proc, params);
            }
        }.executeBlock();
    }

    /**
     * Uses Config.URL and no method name, then goes through the url form below.
     */
    public static PHPResult post(final String mod, final String proc, final TreeMap<String, Object> params,
            final TreeMap<String, File> files) {
        return post(Config.URL, mod, proc, null, params, files);
    }

    public static PHPResult post(final String url, final String mod, final String proc, final String method,
            final TreeMap<String, Object> params, final TreeMap<String, File> files) {
        return new AbstractPHPRequest<PHPResult>() {
            @Override
            protected PHPResult request() {
                return post(url, mod, proc, method, params, files);
            }
        }.executeBlock();
    }

    public static PHPResult post2(final String url, final String method, final TreeMap<String, Object> params) {
        return new AbstractPHPRequest<PHPResult>() {
            @Override
            protected PHPResult request() {
                return post2(url, method, params);
            }
        }.executeBlock();
    }

    /**
     * MD5 of the text Joins builds from the map, with the current mtkey inserted before every
     * scalar. mtkey is empty before login.
     */
    private static String genSigNormal(TreeMap<String ,Object> map)
    {

        String loginfo=Joins.joins(map, Me.getInstance().mtkey);
        String out=Md5.hash(loginfo);
        return out;
    }

}
