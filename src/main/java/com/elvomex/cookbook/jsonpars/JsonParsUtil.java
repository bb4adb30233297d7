/*
 * Parses JSON text, or already-parsed org.json arrays and objects, into beans or string maps and
 * appends the results to collections the caller supplies. The string parsers build a JSONArray,
 * read each element as a JSONObject and copy lower-case or camel-case keys through setters; a null
 * string does nothing. JSON errors are caught and printed rather than thrown, so callers keep
 * whatever was appended before the failure. The getHotDetail methods take parsed nodes, and their
 * per-element try blocks skip a bad element while keeping the rest.
 */
package com.elvomex.cookbook.jsonpars;

import com.windwolf.common.utils.StringUtil;
import com.elvomex.cookbook.bean.Comment;
import com.elvomex.cookbook.bean.Moments;
import com.elvomex.cookbook.bean.Product;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParsUtil {
	
	/**
	 * 解析菜谱列表数据
	 * @param json
	 * @param listProduct
	 * @param type
	 */
	public static void getProductListData(String json,ArrayList<Product> listProduct,int type){
		
		// A single try wraps the whole loop, and org.json getString throws JSONException for a
		// missing key. So a bad element stops parsing at that point, and beans from earlier
		// elements stay in listProduct.
		try {
			if (json != null) {
				// Text that is not a JSON array, for example an object like {"a":1}, throws here
				// and leaves listProduct unchanged.
				JSONArray listarr = new JSONArray(json);
				for (int i = 0; i < listarr.length(); i++) {
					JSONObject row = (JSONObject)listarr.get(i);
					Product bean = new Product();
					
					bean.setName(row.getString("name"));
					bean.setPath(row.getString("path"));
					bean.setProduct_id(row.getString("product_id"));
					bean.setIs_new(row.getString("is_new"));
					bean.setProduct_state(row.getString("product_state"));
					bean.setPopular(row.getString("popular"));
					// Only type 2 also reads category_id; for any other type that key need not be
					// present.
					if (type == 2 ) {
						bean.setCategory_id(row.getString("category_id"));
					}
					// Duplicates are dropped by Product equality, so repeated calls with
					// overlapping data add each equal bean only once.
					if (!listProduct.contains(bean)) {
						listProduct.add(bean);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 我的好友列表
	 * @param json
	 * @param listFriendBean
	 */
	public static void getFriendData(String json,ArrayList<Moments> listFriendBean){
		
		try {
			if (json != null) {
				JSONArray listarr = new JSONArray(json);
				for (int i = 0; i < listarr.length(); i++) {
					JSONObject row = (JSONObject)listarr.get(i);
					Moments mFriendBean = new Moments();
					
					mFriendBean.setHe_name(row.getString("he_name"));
					mFriendBean.setHe_address(row.getString("he_address"));
					mFriendBean.setHe_path(row.getString("he_path"));
					mFriendBean.setLikeNum(row.getString("likeNum"));
					mFriendBean.setFavoritesNum(row.getString("favoritesNum"));
					mFriendBean.setCommentNum(row.getString("commentNum"));
					mFriendBean.setPostTime(row.getString("postTime"));
					mFriendBean.setContent(row.getString("content"));
					mFriendBean.setPstatus(row.getString("pstatus"));
					mFriendBean.setFstatus(row.getString("fstatus"));
					mFriendBean.setMemberNo(row.getString("memberNo"));
					mFriendBean.setMomentsId(row.getString("momentsId"));
					mFriendBean.setMoments_title(row.getString("moments_title"));
					mFriendBean.setShareNum(row.getString("shareNum"));
					mFriendBean.setHeNo(row.getString("heNo"));
					//处理图片
					if (!StringUtil.isNull(row.getString("pathstr"))) {
						ArrayList<String> listImage = new ArrayList<String>();
						String[] imageArr = row.getString("pathstr").split(",");
						if (imageArr != null) {
							for (int j = 0; j < imageArr.length; j++) {
								listImage.add(imageArr[j]);
							}
						}
						mFriendBean.setListImage(listImage);
					}
					
					// There is no duplicate check here, so parsing the same JSON twice doubles the
					// entries.
					listFriendBean.add(mFriendBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 我的收藏列表
	 * @param json
	 * @param listProduct
	 * @param type
	 */
	public static void getCollectData(String json,ArrayList<Product> listProduct,int type){
		
		try {
			if (json != null) {
				
				JSONArray listarr = new JSONArray(json);
				for (int i = 0; i < listarr.length(); i++) {
					JSONObject row = (JSONObject)listarr.get(i);
					Product bean = new Product();
					
					bean.setName(row.getString("name"));
					bean.setPath(row.getString("path"));
					
					// type selects which id is copied: 1 gives product_id, 2 gives category_id,
					// and any other value gives neither.
					if (type == 1) {
						bean.setProduct_id(row.getString("product_id"));
					}else if (type == 2) {
						bean.setCategory_id(row.getString("category_id"));
					}
					if (!listProduct.contains(bean)) {
						listProduct.add(bean);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies thirteen fixed keys from a detail object into mapData under the same names; a null
	 * object leaves the map untouched. If a key is missing, the exception is printed and mapData
	 * keeps only the keys put before it. For example, a missing "title" leaves just the first
	 * seven.
	 */
	public static void getHotDetailMap(HashMap<String, String> mapData,JSONObject object){
		if (object != null) {
			try {
				mapData.put("gis_new", object.getString("gis_new"));
				mapData.put("comment_count", object.getString("comment_count"));
				mapData.put("likeCount", object.getString("likeCount"));
				mapData.put("favCount", object.getString("favCount"));
				mapData.put("Fstatus", object.getString("Fstatus"));
				mapData.put("Pstatus", object.getString("Pstatus"));
				mapData.put("manageid", object.getString("manageid"));
				mapData.put("title", object.getString("title"));
				mapData.put("content", object.getString("content"));
				mapData.put("member_id", object.getString("member_id"));
				mapData.put("store_link", object.getString("store_link"));
				mapData.put("srcPath", object.getString("srcPath"));
				mapData.put("voiceUrl", object.getString("voiceUrl"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Turns each step object into a map keyed PATH, CONTENT and ORDER_ID and appends it in array
	 * order. The try sits inside the loop, so an element with a missing key is printed and skipped
	 * while later steps still load. list must be non-null, because list.length() is called on it
	 * directly.
	 */
	public static void getHotDetailStep(ArrayList<HashMap<String, String>> steplist,JSONArray list){
		for (int i = 0; i < list.length(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				JSONObject object = (JSONObject)list.get(i);
				map.put("PATH", object.getString("PATH"));   
				map.put("CONTENT", object.getString("CONTENT"));   
				map.put("ORDER_ID", object.getString("ORDER_ID"));   
				steplist.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
	}
	/**
	 * Same per-element pattern as getHotDetailStep, with keys CONTENT, TYPE and PATH: a failing
	 * element is skipped and the rest are still appended.
	 */
	public static void getHotDetailMaterial(ArrayList<HashMap<String, String>> materialList,JSONArray list){
		for (int i = 0; i < list.length(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				JSONObject object = (JSONObject)list.get(i);
				map.put("CONTENT", object.getString("CONTENT"));   
				map.put("TYPE", object.getString("TYPE"));   
				map.put("PATH", object.getString("PATH")); 
				materialList.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
	}
	/**
	 * Maps each element's content, verb_id and product_id under those same lower-case keys,
	 * keeping array order; a failure skips only that element.
	 */
	public static void getHotDetailOrder(ArrayList<HashMap<String, String>> listOreder,JSONArray list){
		for (int i = 0; i < list.length(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				JSONObject row = (JSONObject)list.get(i);
				
				map.put("content", row.getString("content"));
				map.put("verb_id", row.getString("verb_id"));
				map.put("product_id", row.getString("product_id"));
				
				listOreder.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Builds one Comment per element and adds it only after all seven fields are read. An element
	 * missing any key therefore contributes nothing, while later elements are still parsed.
	 */
	public static void getHotCommentList(ArrayList<Comment> commentList,JSONArray list){
		for (int i = 0; i < list.length(); i++) {
			try {
				JSONObject row = (JSONObject)list.get(i);
				Comment bean = new Comment();
				bean.setComment_id(row.getString("comment_id"));
				bean.setContent(row.getString("content"));
				bean.setCreate_time(row.getString("create_time"));
				bean.setMember_name(row.getString("member_name"));
				bean.setPath(row.getString("path"));
				bean.setProduct_id(row.getString("product_id"));
				bean.setUser_id(row.getString("user_id"));
				commentList.add(bean);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
}
