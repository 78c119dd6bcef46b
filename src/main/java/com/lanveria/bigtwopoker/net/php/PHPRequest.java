package com.lanveria.bigtwopoker.net.php;

import java.util.TreeMap;

public class PHPRequest {
    private static final boolean DEBUG_SIGN=false;
    public static String getAPI(TreeMap<String, Object> param,String api)
    {
        TreeMap<String, Object> map=Me.getInstance().getTreeMap();
        map.put("param", param);
        if(api!=null)
            map.put("method", api);
        String sig=genSigNormal(map);
        map.put("sig", sig);
        MyJson json=new MyJson(map);
        return json.toString();
    }

    private static String genSigNormal(TreeMap<String ,Object> map)
    {

        String loginfo=Joins.joins(map, Me.getInstance().mtkey);
        String out=Md5.hash(loginfo);
        return out;
    }

}
