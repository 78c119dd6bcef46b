/*
 * Builds the flat text that PHPRequest hashes into a request signature. It walks a tree of maps,
 * arrays and scalars recursively and joins keys, indexes and cleaned values, and each call starts
 * with the prefix "T".
 */
package com.lanveria.bigtwopoker.net.php;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Joins {
    private final static  String platformKey="T";
    public static String joins(Object obj,String mtkey){
        String out=platformKey;
        // Booleans, null and byte arrays add nothing beyond this call's "T" prefix.
        if(obj instanceof Boolean|| obj==null|| obj instanceof byte [])
        {
            out =out+"";
        }else if(obj instanceof  String||obj instanceof  Number)
        {
            Pattern regex=Pattern.compile("[^0-9a-zA-Z]");
            Matcher matcher=regex.matcher(obj.toString());
            out=out+"T"+mtkey+matcher.replaceAll("");
        }else if(obj instanceof Object[])
        {

            int i=0;
            Object[] obj2=(Object[])obj;
            for(Object obj3:obj2)
            {
                out=out+i++;
                out=out+"=";
                out=out+joins(obj3,mtkey);
            }
        }else {

            // Any other value must be a TreeMap, which is walked in sorted key order, so {a:"x-1"}
            // gives "Ta=TTkx1".
            TreeMap<String,Object> map=(TreeMap)obj;
            Set<Map.Entry<String,Object>> entryset=map.entrySet();
            Iterator<Map.Entry<String,Object>> it=entryset.iterator();
            while(it.hasNext())
            {
                Map.Entry entry=(Map.Entry) it.next();
                String key=(String)entry.getKey();
                Object value=entry.getValue();
                out+=key+'='+joins(value,mtkey);
            }
        }
        return out;

    }
}
