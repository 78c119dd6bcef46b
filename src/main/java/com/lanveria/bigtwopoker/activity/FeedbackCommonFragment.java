/*
 * Shows a read-only list of questions and answers loaded from an XML file in the app's assets.
 * refresh parses the file with the DOM parser and turns each dict element into a FAQ holding a
 * question and an answer. It appends each FAQ to the list, then binds or refreshes the adapter,
 * which renders each entry as a two-line row. The list lives on the fragment instance rather than
 * the view, so it outlives the view and is filled once.
 */
package com.lanveria.bigtwopoker.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.cdd.sc.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class FeedbackCommonFragment extends Fragment {
	
	ListView listview;
	LayoutInflater inflater;
	List<FAQ> list;
	Adapter adapter;
	/**
	 * The list starts empty rather than null, and onActivityCreated uses its size to tell whether
	 * loading has already happened.
	 */
	public FeedbackCommonFragment() {
		list = new ArrayList<FAQ>();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// Reuses the history layout for its list view with id listview, which onActivityCreated
		// then makes visible.
		return inflater.inflate(R.layout.feedback_history, null);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listview = (ListView)getView().findViewById(R.id.listview);
		listview.setVisibility(View.VISIBLE);
		// Loading only when the list is empty stops every FAQ from being appended a second time
		// when the view is recreated for the same fragment instance.
		if(list.size() == 0)
			refresh();
	}
	
	void refresh(){
		try {
			String filePath = "faq_cdd_sc.xml";
			Log.d(this,filePath);
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			InputStream is = getResources().getAssets().open(filePath);
			Document doc;
			try {
				doc = builder.parse(is);
			} finally {
				is.close();
			}
			// Expected shape: a root whose dict children each hold a string1 element for the
			// question and a string element for the answer.
			Element root = doc.getDocumentElement();
			
			// getChildNodes also yields whitespace text nodes, whose name is #text, so the name
			// checks below skip them without a node-type test.
			NodeList array = root.getChildNodes();
			int length = array.getLength();
			for(int i=0;i<length;i++){
				Node node = array.item(i);
				String nodeName = node.getNodeName();
				if("dict".equalsIgnoreCase(nodeName)){
					NodeList children = node.getChildNodes();
					FAQ faq = new FAQ();
					
					int childCount = children.getLength();
					for(int j=0;j<childCount;j++){
						Node child = children.item(j);
						String key = child.getNodeName();
						if("string1".equals(key)){
							// The element's first child is its text node, and trimming removes the
							// surrounding spaces and line breaks.
							String value = child.getFirstChild().getNodeValue().trim();
							faq.q = value;
						}else if("string".equals(key)){
							String value = child.getFirstChild().getNodeValue().trim();
							faq.a = value;
						}
					}
					
					// A dict missing either key is still added with that field null, which setText
					// shows as empty text.
					list.add(faq);
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		
		// This runs even after a parse error, so any entries read before the failure are still
		// shown. The adapter is created once, and later calls only notify it.
		if(adapter == null){
			adapter = new Adapter();
			listview.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}
	
	class Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = inflater.inflate(R.layout.feedback_common_list_item, null);
			}
			TextView tv1 = (TextView)convertView.findViewById(R.id.textView1);
			TextView tv2 = (TextView)convertView.findViewById(R.id.textView2);
			
			// The position indexes the list directly, because getCount reports the list's size.
			FAQ faq = list.get(position);
			tv1.setText(faq.q);
			tv2.setText(faq.a);
			
			
			return convertView;
		}
		
	}
	class FAQ{
		public String q;
        public String a;
        
        @Override
        public String toString() {
        	return "{\n"+q+"\n"+a+"\n"+"}";
        }
	}
}
