/*
 * Logs a player in and keeps the downloaded game configuration current. A subclass's request()
 * posts its login and hands the result to processLogin, which saves the login info and compares
 * the server's "sys" date with the locally stored config date. When the server's date is newer,
 * updateServerConfig downloads a gzip-compressed XML file from Me.getInstance().tablegz and
 * rebuilds the room-chip table and the level table from it. close() may be called from another
 * thread: it sets isCancel and closes the open stream and connection so that a blocked download or
 * parse loop stops with CancelException.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.bean.Level;
import com.lanveria.bigtwopoker.bean.MatchGame;
import com.lanveria.bigtwopoker.data.HallData;
import com.lanveria.bigtwopoker.db.GameDbUtil;
import com.lanveria.bigtwopoker.db.LevelDbUtil;
import com.lanveria.bigtwopoker.db.TaskDbUtil;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.bigtwopoker.util.TimeCaculator;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** 登录超类 */
public abstract class LoginAbstractRequest<T> extends AbstractPHPRequest<T>{
    /**
     * Set only by close(); each parse loop checks it before every matching element and throws
     * CancelException, so a login cancelled mid-parse stops at the next element.
     */
    private boolean isCancel=false;
    
    
    /**
     * Hold the streams and connections that updateServerConfig (in1, sysconn) and parseServers
     * (in2, serverconn) are blocking on, so that close() can close them from another thread; weak
     * references leave their lifetime to the code that opened them.
     */
    private WeakReference<InputStream>weak_in1,weak_in2;
    private WeakReference<HttpURLConnection>weak_sysconn,weak_serverconn;
    /**
     * Static, so only one request at a time, across all login subclasses, downloads the config and
     * rewrites the tables.
     */
    private static final Object lock_updateconfig=new Object();
    
    /** 
     * 处理登陆过程
     */
    protected boolean processLogin(PHPResult result) {
        // Returns false when the server reports failure; otherwise it returns true only if the
        // config was already current or was updated successfully.
        boolean bUpdateconfInfo=false;
        if(result.success()){
            JSONObject successdata = result.json.optJSONObject("success");
            //保存登陆信息
            Me.getInstance().processLoginInfo(successdata);
            
            //检查更新配置文件
            String sys = successdata.optString("sys");
            bUpdateconfInfo=checkConfigUpdate(sys);
        }
        return bUpdateconfInfo;
    };
    
    @Override
    protected void close() {
        // Closing the streams and disconnecting the connections breaks a blocking read in the
        // downloading thread, and isCancel stops the parse loops. Each close failure is only
        // printed, and the references are cleared afterwards.
        super.close();
        isCancel=true;
        
        if (weak_in1!=null) {
            InputStream in=weak_in1.get();
            if(in!=null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        if (weak_in2!=null) {
            InputStream in=weak_in2.get();
            if(in!=null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        if (weak_serverconn!=null) {
            HttpURLConnection in= weak_serverconn.get();
            if(in!=null){
                try {
                    in.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        if (weak_sysconn!=null) {
            HttpURLConnection in= weak_sysconn.get();
            if(in!=null){
                try {
                    in.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        weak_in1=null;
        weak_in2=null;
        weak_serverconn=null;
        weak_sysconn=null;
    }

    /** 
     * 检查所有的配置文件是否更新
     */
    private boolean checkConfigUpdate(String sys) {
        
        Log.d("AbstractPHPRequest", "checkConfigUpdate,sys:"+sys);
        //按服务器配置日期判断是否需要更新
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // If "sys" does not match yyyy-MM-dd, serverDate keeps the current time, which is normally
        // later than the stored date, so an update is attempted.
        Date serverDate = new Date();
        try {
             serverDate = sdf.parse(sys);
        } catch (ParseException e) {
            Log.e("AbstractPHPRequest", e);
        }
        Log.d("AbstractPHPRequest", "服务器配置更新时间："+serverDate.toLocaleString());
        Date localDate=Prefs.getLocalConfigDate();
        Log.d("AbstractPHPRequest", "本地配置更新时间："+localDate.toLocaleString());
        
        boolean sucess=false;
        // Equal dates count as current: no download takes place and the method returns true.
        if(localDate.getTime()>=serverDate.getTime()){
            sucess=true;
        }else {
            //需要删除掉所有任务数据
            try {
                // Task rows are deleted before the download starts. Any failure here is swallowed
                // so that it cannot stop the update.
                TaskDbUtil taskDbUtil=new TaskDbUtil();
                taskDbUtil.deleteData();
            } catch (Exception e) {
            }
            sucess=updateServerConfig(serverDate);
        }
        
        return sucess;
    }
    
    /** 
     * 更新配置文件
     */
    protected boolean updateServerConfig(Date serverDate){
        synchronized(lock_updateconfig){
            Log.d(Config.class, "updateServerConfig:"+Thread.currentThread().getId());
            GZIPInputStream gzin = null;
            try {
                //下载繁体服
                Log.d(Config.class, "繁体");
                // The config is fetched from the URL the login response stored in Me.
                URL systemURL = new URL(Me.getInstance().tablegz);
                HttpURLConnection systemConn = (HttpURLConnection) systemURL
                        .openConnection();
                // The connection is registered before the blocking reads begin, so close() can
                // abort them.
                weak_sysconn=new WeakReference<HttpURLConnection>(systemConn);
                // 10 * 1000 ms gives a 10-second limit for connecting and for each read.
                systemConn.setConnectTimeout(10 * 1000);
                systemConn.setReadTimeout(10 * 1000);
                InputStream sysIn=systemConn.getInputStream();
                weak_in1=new WeakReference<InputStream>(sysIn);
                gzin = new GZIPInputStream(sysIn);
                DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                DocumentBuilder dombuilder = domfac.newDocumentBuilder();
                Document doc = dombuilder.parse(gzin);
                Element root = doc.getDocumentElement();
                //appchips
                Node basechips2Node = root.getElementsByTagName("basechips2").item(0);
                parseAppChips(basechips2Node);
                //levels
                Node levelsNode = root.getElementsByTagName("levels").item(0);
                parseLevels(levelsNode);
                //记录更新日期
                Prefs.setLocalConfigDate(serverDate.getTime());
                // Clears the cached hall game lists so they are built again from the new table
                // data.
                HallData.chugames.clear();
                HallData.dagames.clear();
                Log.d(Config.class, "Config.updateServerConfig完成:"+Thread.currentThread().getId());
                weak_serverconn=null;
                weak_sysconn=null;
                return true;
            }catch (CancelException e) {
                e.printStackTrace();
                GameDbUtil gameDbUtil=new GameDbUtil();
                gameDbUtil.deleteAll();
                gameDbUtil.close();
                
                LevelDbUtil db=new LevelDbUtil();
                db.deleteAll();
                db.close();
                Prefs.setHallIpPort("", 0);
                Prefs.setMatchGames("");
                Prefs.setLocalConfigDate(0L);
            } catch (MalformedURLException e) {
                Log.e(Config.class, e);
            } catch (IOException e) {
                Log.e(Config.class, e);
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }finally{
                // Closing the GZIP wrapper also closes the underlying connection stream.
                if (gzin!=null) {
                    try {
                        gzin.close();
                    } catch (IOException e) {
                        Log.e(Config.class, e);
                    }
                }
            }
            // Reached on every failure path: the connection references are dropped and false is
            // returned.
            weak_serverconn=null;
            weak_sysconn=null;
            return false;
        }
    }
    
    /** 
     * 解析应用-房间筹码信息
     */
    private void parseAppChips(Node basechips2) throws CancelException{
        Log.d(Config.class, "parseAppChips:");
        // The table is emptied before parsing. After a cancel or a parse error it stays empty,
        // because rows are only added at the end.
        GameDbUtil gameDbUtil=new GameDbUtil();
        gameDbUtil.deleteAll();
        
        TimeCaculator calculator=new TimeCaculator();
        calculator.start();
        
        NodeList basechip = basechips2.getChildNodes();
        // Rows are collected first and written in one addAll call after every element has parsed.
        List<Game>list = new ArrayList<Game>();
        int N = basechip.getLength();
        try {
        for (int i = 0; i < N; i++) {
            Node node = basechip.item(i);
            String nodeName = node.getNodeName();
            // Only applechip2 children count; whitespace text nodes and other elements are
            // skipped.
            if ("applechip2".equals(nodeName)) {
                if(isCancel){
                    gameDbUtil.close();
                    throw new CancelException();
                }
                Game game = new Game();
                NamedNodeMap nodeMap = node.getAttributes();
                // These attributes are required. A missing one causes a NullPointerException and a
                // non-numeric one a NumberFormatException, and both reach the RuntimeException
                // handler below.
                game.level = Integer
                        .parseInt(nodeMap.getNamedItem("level").getNodeValue());
                game.value = Integer
                        .parseInt(nodeMap.getNamedItem("value").getNodeValue());
                game.require = Integer.parseInt(nodeMap
                        .getNamedItem("require").getNodeValue());
                game.type = Integer
                        .parseInt(nodeMap.getNamedItem("type").getNodeValue());
                game.expend = nodeMap.getNamedItem("expend").getNodeValue();
                game.uppermost = Integer.parseInt(nodeMap
                        .getNamedItem("uppermost").getNodeValue());
                game.reachnextroom = Integer.parseInt(nodeMap.getNamedItem(
                        "reachnextroom").getNodeValue());
                game.place = Integer.parseInt(nodeMap.getNamedItem("place")
                        .getNodeValue());
                game.special = Integer.parseInt(nodeMap.getNamedItem("special")
                        .getNodeValue());
                game.spaceName = nodeMap.getNamedItem("spaceName")
                        .getNodeValue();
                game.xunhuiMatch = Integer.parseInt(nodeMap.getNamedItem(
                        "xunhuiMatch").getNodeValue());
                game.tiaozhanMatch = Integer.parseInt(nodeMap.getNamedItem(
                        "tiaozhanMatch").getNodeValue());

                game.zhadan = Integer
                        .parseInt(nodeMap.getNamedItem("zhadan").getNodeValue());
                game.kuaisu = Integer
                        .parseInt(nodeMap.getNamedItem("kuaisu").getNodeValue());
                // Optional attributes: a failure leaves the field at its default. Both fast values
                // share one try, so if fastlower fails, fastupper is not read either.
                try{
                	game.fastlower = Integer.parseInt(nodeMap.getNamedItem("fastlower").getNodeValue());
                	game.fastupper = Integer
                	.parseInt(nodeMap.getNamedItem("fastupper").getNodeValue());
                }catch (Exception e) {
				}
                try{
                	game.bNew = Integer.parseInt(nodeMap.getNamedItem("bNew").getNodeValue());
                }catch (Exception e) {
				}
                try{
                	game.dropLimit = Integer.parseInt(nodeMap.getNamedItem("dropLimit").getNodeValue());
                }catch (Exception e) {
				}
                // bopen is 1 when the attribute is absent or empty, and reset to 1 when it is not
                // numeric.
                Node node_bopen = nodeMap.getNamedItem("bopen");
                game.bopen=1;
                if(node_bopen != null){
                	String bopenValue = node_bopen.getNodeValue();
	                if(bopenValue != null && bopenValue.length() > 0){
	                	try{
	                		game.bopen = Integer.parseInt(bopenValue);
	                	}catch (NumberFormatException e) {
							e.printStackTrace();
							game.bopen = 1;
						}
	                }
                }
                list.add(game);
            }
        }
        gameDbUtil.addAll(list);
        } catch (RuntimeException e) {
            gameDbUtil.close();
            throw e;
        }
        calculator.stop();
        calculator.print("数据库");
        
        gameDbUtil.close();
    }
    
    /** 
     * 解析段位配置文件
     */
    private void parseLevels(Node levels) throws CancelException{
        Log.d(Config.class, "parseLevels");
        NodeList levelsChild = levels.getChildNodes();
        int length = levelsChild.getLength();
        LevelDbUtil levelDbUtil = new LevelDbUtil();
        // Same pattern as parseAppChips: the table is cleared first, rows are gathered in a list,
        // and on a runtime error the helper is closed and the exception rethrown.
        levelDbUtil.deleteAll();
        TimeCaculator calculator=new TimeCaculator();
        calculator.start();
        List<Level> list=new ArrayList<Level>();
        try {
        for (int i = 0; i < length; i++) {
            Node node = levelsChild.item(i);
            String nodeName = node.getNodeName();
            // Each level element must carry lid, lexp and title, or parsing fails.
            if ("level".equals(nodeName)) {
                if(isCancel){
                    levelDbUtil.close();
                    throw new CancelException();
                }
                NamedNodeMap nodeMap = node.getAttributes();
                Level level = new Level();
                level.lid = Integer.parseInt(nodeMap
                        .getNamedItem("lid").getNodeValue());
                level.lexp = Integer.parseInt(nodeMap
                        .getNamedItem("lexp").getNodeValue());
                level.title = nodeMap.getNamedItem("title")
                        .getNodeValue();
                list.add(level);
            }
        }
        levelDbUtil.addAll(list);
        } catch (RuntimeException e) {
            levelDbUtil.close();
            throw e;
        }
        levelDbUtil.close();
        calculator.stop();
        calculator.print("数据库");
    }

    /**
     * 解析比赛配置数据
     *
     * @param intimegames
     * @throws CancelException
     */
    private void parseMatchGames(Node intimegames) throws CancelException {
        Log.d("Config", "parseMatchGames");
        // Match rooms are stored as one JSON array string in Prefs, not in the database.
        JSONArray array = new JSONArray();
        NodeList childNodes = intimegames.getChildNodes();
        int N = childNodes.getLength();
        for (int i = 0; i < N; i++) {
            Node node = childNodes.item(i);
            String nodeName = node.getNodeName();
            // Every attribute read below is required; a missing or non-numeric value throws and is
            // not caught in this method.
            if ("intimegame".equals(nodeName)) {
                if(isCancel) {
                    throw new CancelException();
                }
                MatchGame game = new MatchGame();
                NamedNodeMap nodeMap = node.getAttributes();
                Node n = nodeMap.getNamedItem("level");
                System.out.println("n==null?"+(n==null));
                game.level = Integer.parseInt(n.getNodeValue());
                game.value = Integer.parseInt(nodeMap.getNamedItem("value").getNodeValue());
                game.require = Integer.parseInt(nodeMap.getNamedItem("require").getNodeValue());
                game.type = Integer.parseInt(nodeMap.getNamedItem("type").getNodeValue());
                game.place = Integer.parseInt(nodeMap.getNamedItem("place").getNodeValue());
                game.special = Integer.parseInt(nodeMap.getNamedItem("special").getNodeValue());
                game.zhadan = Integer.parseInt(nodeMap.getNamedItem("zhadan").getNodeValue());
                game.kuaisu = Integer.parseInt(nodeMap.getNamedItem("kuaisu").getNodeValue());
                game.spaceName = nodeMap.getNamedItem("spaceName").getNodeValue();
                game.bopen = Integer.parseInt(nodeMap.getNamedItem("bopen").getNodeValue());
                game.xunhuiMatch = Integer.parseInt(nodeMap.getNamedItem("xunhuiMatch").getNodeValue());
                game.zhengbaMatch = Integer.parseInt(nodeMap.getNamedItem("zhengbaMatch").getNodeValue());
                game.jinbiaoMatch = Integer.parseInt(nodeMap.getNamedItem("jinbiaoMatch").getNodeValue());
                game.xuanbaMatch = Integer.parseInt(nodeMap.getNamedItem("xuanbaMatch").getNodeValue());
                game.starthour = Integer.parseInt(nodeMap.getNamedItem("starthour").getNodeValue());
                game.startminute = Integer.parseInt(nodeMap.getNamedItem("startminute").getNodeValue());
                game.endhour = Integer.parseInt(nodeMap.getNamedItem("endhour").getNodeValue());
                game.endminute = Integer.parseInt(nodeMap.getNamedItem("endminute").getNodeValue());
                JSONObject json = game.toJson();
                // Only games whose toJson result is non-null are kept.
                if (json != null) {
                    array.put(json);
                }
            }
        }
        // Replaces any previously stored match list as a whole.
        Prefs.setMatchGames(array.toString());
    }

    /**
     * Downloads the same tablegz file again and stores only the address of the hall server.
     */
    private void parseServers() throws IOException, SAXException, ParserConfigurationException, CancelException {
        Log.d(Config.class, "parseServers:"+Me.getInstance().tablegz);
        //servers
        URL serversURL = new URL(Me.getInstance().tablegz);
        HttpURLConnection serversConn = (HttpURLConnection) serversURL.openConnection();
        // Registered before reading so close() can disconnect it while the read is blocked.
        weak_serverconn=new WeakReference<HttpURLConnection>(serversConn);
        serversConn.setConnectTimeout(10 * 1000);
        serversConn.setReadTimeout(10 * 1000);
        InputStream servIn=serversConn.getInputStream();
        weak_in2=new WeakReference<InputStream>(servIn);
        GZIPInputStream serversGzin = new GZIPInputStream(servIn);
        DocumentBuilderFactory serversdomfac = DocumentBuilderFactory.newInstance();
        DocumentBuilder serversdombuilder =serversdomfac.newDocumentBuilder();
        Document serversdoc = serversdombuilder.parse(serversGzin);
        Element serversEle = serversdoc.getDocumentElement();
        Node serverNode = serversEle.getElementsByTagName("servers").item(0);
        NodeList serverList = serverNode.getChildNodes();
        int length = serverList.getLength();
        for (int i = 0; i < length; i++) {
            Node node = serverList.item(i);
            String nodeName = node.getNodeName();
            if ("server".equals(nodeName)) {
                if(isCancel){
                    throw new CancelException();
                }
                NamedNodeMap nodeMap = node.getAttributes();
                String temp = nodeMap.getNamedItem("svname").getNodeValue();
                // The svname comparison ignores case. The first HALL entry wins and ends the loop;
                // if there is none, the stored address is left unchanged.
                if ("HALL".equalsIgnoreCase(temp)) {
                    String ip = nodeMap.getNamedItem("svip").getNodeValue();
                    int port = Integer.parseInt(nodeMap.getNamedItem("svport").getNodeValue());
                    Prefs.setHallIpPort(ip, port);
                    break;
                }
            }
        }
        // The stream and connection are closed here only when the loop finishes without throwing.
        try {
            serversGzin.close();
            serversConn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 用户取消登录时中止解析配置数据
     */
    private static class CancelException extends Exception {
        private static final long serialVersionUID = -2677629560906553804L;

        public CancelException() {
            super("用户已经取消了登录，取消解析配置数据");
        }
    }
}
