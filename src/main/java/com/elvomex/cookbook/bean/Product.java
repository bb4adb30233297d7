/*
 * Recipe or category record whose identity comes from its ids, so collections that use equals and
 * hashCode treat two copies of the same recipe or category as one object.
 */
package com.elvomex.cookbook.bean;

/**
 * 菜谱（也用于分类行）。字段名即 JSON 缓存的键（JsonUtils 按字段名写，JsonParsUtil 按同名键读回）。
 */
public class Product {

	private String name; // 名称
	private String path; // 图片地址
	private String product_id; // 菜谱ID
	private String category_id; // 分类ID
	private String is_new; // 是否新品
	private String product_state;
	private String popular; // 是否热门
	private String bref; // 简介
	private String comment_num; // 评论数
	private String like_num; // 点赞数

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getIs_new() {
		return is_new;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public String getProduct_state() {
		return product_state;
	}

	public void setProduct_state(String product_state) {
		this.product_state = product_state;
	}

	public String getPopular() {
		return popular;
	}

	public void setPopular(String popular) {
		this.popular = popular;
	}

	public String getBref() {
		return bref;
	}

	public void setBref(String bref) {
		this.bref = bref;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getLike_num() {
		return like_num;
	}

	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}

	/**
	 * 列表去重用：按 product_id 比较；分类行没有 product_id 时按 category_id 比较。
	 * 两个 id 都为空时只和自己相等。
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Product)) {
			return false;
		}
		if (product_id == null && category_id == null) {
			return false;
		}
		Product u = (Product) o;
		// Both ids must match, with nulls compared too. A(product "5", category null) equals
		// B(product "5", category null), but it does not equal C(product "5", category "2").
		return same(product_id, u.product_id) && same(category_id, u.category_id);
	}

	@Override
	public int hashCode() {
		// Uses the same null-ids rule as equals, so objects that are equal only by identity also
		// get the identity hash.
		if (product_id == null && category_id == null) {
			return super.hashCode();
		}
		int h = product_id == null ? 0 : product_id.hashCode();
		// Combines the two ids the same way equals compares them, so equal objects hash alike. For
		// example, ids "5" and null give "5".hashCode()*31 + 0.
		return h * 31 + (category_id == null ? 0 : category_id.hashCode());
	}

	private static boolean same(String a, String b) {
		// Null-tolerant string equality: two nulls match, but null and a value do not.
		return a == null ? b == null : a.equals(b);
	}

}
