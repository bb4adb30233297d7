/*
 * Serializable shop item holding prices, counts and flags as strings, plus a list of image
 * addresses.
 */
package com.elvomex.cookbook.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商城商品，经 Bundle 传给下单页，所以可序列化。
 */
public class Goods implements Serializable {

	/**
	 * Fixed at 1 so an instance serialized into a Bundle reads back under the same class version;
	 * changing the fields without changing this can break reading earlier serialized data.
	 */
	private static final long serialVersionUID = 1L;

	private String create_time;
	private String goods_desc; // 商品描述
	private String goods_id;
	private String goods_name; // 商品名
	/**
	 * Both prices are strings, so any arithmetic or comparison needs parsing by the caller.
	 */
	private String goods_original_price; // 原价
	private String goods_price; // 现价
	private String is_deleted;
	private String is_new;
	private String sale_person_count; // 购买人数
	/**
	 * Declared as ArrayList, a serializable type, so the whole object can go into a Bundle; the
	 * getter returns this same list, not a copy.
	 */
	private ArrayList<String> listImage; // 商品图片

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getGoods_desc() {
		return goods_desc;
	}

	public void setGoods_desc(String goods_desc) {
		this.goods_desc = goods_desc;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_original_price() {
		return goods_original_price;
	}

	public void setGoods_original_price(String goods_original_price) {
		this.goods_original_price = goods_original_price;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getIs_deleted() {
		return is_deleted;
	}

	public void setIs_deleted(String is_deleted) {
		this.is_deleted = is_deleted;
	}

	public String getIs_new() {
		return is_new;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public String getSale_person_count() {
		return sale_person_count;
	}

	public void setSale_person_count(String sale_person_count) {
		this.sale_person_count = sale_person_count;
	}

	public ArrayList<String> getListImage() {
		return listImage;
	}

	/**
	 * Stores the given list reference, so later changes to that list show through getListImage.
	 */
	public void setListImage(ArrayList<String> listImage) {
		this.listImage = listImage;
	}

}
