/*
 * Keeps two in-memory carts in one lazily created singleton. One cart is keyed by goods exchange
 * id plus store id; resetShopCar loads it, and it changes one unit at a time. The online mall cart
 * is keyed by exchange id alone. Counts are decimal strings on each ShopCarBean, parsed with
 * Integer.parseInt on every read or change, so each entry must hold a numeric count. The store
 * list is assigned from outside and read only by getStore.
 */
package com.garmetor.huikebao.utils;

import com.garmetor.huikebao.adapter.GoodsListBean;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.model.TOStore;
import com.garmetor.huikebao.model.ToGoodesBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车管理
 */
public class ToShopCarUtils {
	public ArrayList<TOStore> mToStoreList;

	/**
	 * Creates the shared instance on the first call, so every caller works on the same lists.
	 */
	public static ToShopCarUtils getInstance() {
		if (instance == null) {
			instance = new ToShopCarUtils();
		}
		return instance;
	}

	private ToShopCarUtils() {
	}

	public static ToShopCarUtils instance;

	//积分商城购物车列表
	public ArrayList<ShopCarBean> mOnlineMallGoodsShopCarList = new ArrayList<>();
	//积分兑换商城购物车列表
	private ArrayList<ShopCarBean> mToGoodsShopCarList = new ArrayList<ShopCarBean>();

	/* 加载购物车列表 */
	public void resetShopCar(List<ShopCarBean> list){
		// The list object stays the same; only its entries are replaced by those of the given
		// list.
		mToGoodsShopCarList.clear();
		mToGoodsShopCarList.addAll(list);
	}

	/* 加购物车*/
	public int addGoodsToShopCar(GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity goods,String storeId) {
		// flag stays true until an entry with the same goods id and the same store is found, so a
		// goods id present only under other stores still gets a new entry.
		boolean flag = true;
		ShopCarBean carBean;
		int count = 0;
		for (ShopCarBean shopCarBean : mToGoodsShopCarList) {
			if (goods.getId().equals(shopCarBean.getExchange_id())) {

				if(shopCarBean.getStoreId().equals(storeId)){
					flag = false;
					carBean = shopCarBean;
					count = Integer.parseInt(carBean.getCount());
					++count;

					carBean.setCount(count + "");
					break;
				}

			}
		}
		// A new entry starts at "1" with exchange type "2", and the method returns 1; an existing
		// entry holding "3" becomes "4" and 4 is returned.
		if (flag) {
			carBean = new ShopCarBean();
			carBean.setCount("1");
			carBean.setCategoryId(goods.getCategory_id());
			carBean.setGoodsname(goods.getGoods_name());
			carBean.setExchange_id(goods.getId());
			carBean.setExchange_type("2");
			carBean.setGoodsImg(goods.getGoods_img());
			carBean.setPrice(goods.getOriginal_price());
			carBean.setReadyMoney(goods.getNeed_money());
			carBean.setStoreId(storeId);
			mToGoodsShopCarList.add(carBean);
			count++;
		}
		return count;
	}

	/* 移除购物车*/
	public int removeFromShopCar(GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity goods,String storeId) {
		ShopCarBean carBean;
		// The method returns right after removing, so the indexed loop never continues over the
		// shrunk list. It returns the decremented count: an entry at "1" is removed and 0
		// returned, and 0 is also returned when no entry matches.
		for (int i = 0; i < mToGoodsShopCarList.size(); i++) {
			carBean = mToGoodsShopCarList.get(i);
			if (goods.getId().equals(carBean.getExchange_id())) {
				if(carBean.getStoreId().equals(storeId)){
					int count = Integer.parseInt(carBean.getCount());
					--count;
					carBean.setCount(count + "");
					if (count < 1) {
						mToGoodsShopCarList.remove(carBean);
						count = 0;
					}
					return count;
				}
			}
		}
		return 0;
	}

	/* 指定商品指定店铺商品数量*/
	public int getStoreGoodsCountByGoodsId(String exchange_id,String storeId) {
		int count = 0;
		// Only the first matching entry is read; the result is 0 when none matches.
		for (final ShopCarBean shopCarBean : mToGoodsShopCarList) {
			if (shopCarBean.getExchange_id().equals(exchange_id) && shopCarBean.getStoreId().equals(storeId)) {
				count = Integer.parseInt(shopCarBean.getCount());
				break;
			}
		}
		return count;
	}
	/* 品类对应所有商品数量*/
	public int getStoreGoodsCountByCategoryId(String categoryId,String storeId) {
		int count = 0;
		for (ShopCarBean shopCarBean : mToGoodsShopCarList) {
			// Summed over every entry of that category in that store.
			if (shopCarBean.getCategoryId().equals(categoryId) && shopCarBean.getStoreId().equals(storeId)) {
				int num = Integer.parseInt(shopCarBean.getCount());
				count += num;
			}
		}
		return count;
	}

	/* 指定店铺所有商品数量*/
	public int getStoreGoodsCountByStoreId(String storeId) {
		int count = 0;
		for (ShopCarBean shopCarBean : mToGoodsShopCarList) {
			if (shopCarBean.getStoreId().equals(storeId)) {
				int num = Integer.parseInt(shopCarBean.getCount());
				count += num;
			}
		}
		return count;
	}

	/**
	 * Key "p" holds the sum of count times ready money and "o" the sum of count times price for
	 * the store. "#.##" keeps at most two decimals and drops trailing zeros, e.g. 2 × 3.5 gives
	 * "7", and a store with no entries gives "0".
	 */
	public Map<String,String> getTotalGoodsPriceByStoreId(String storeId) {
		Map<String,String> map = new HashMap<>();

		double p = 0;
		double o = 0;
		for (ShopCarBean shopCarBean : mToGoodsShopCarList) {
			if (shopCarBean.getStoreId().equals(storeId)) {
				int num = Integer.parseInt(shopCarBean.getCount());
				p += (num * Double.parseDouble(shopCarBean.getReadyMoney()));
				o += (num * Double.parseDouble(shopCarBean.getPrice()));
			}
		}

		DecimalFormat decimalFormat = new DecimalFormat("#.##");
		map.put("p","" + decimalFormat.format(p));
		map.put("o","" + decimalFormat.format(o));

		return map;
	}

	/* 获取指定店铺的购物车信息*/
	public ArrayList<ShopCarBean> getShopCarItems(String storeId) {
		// The returned list is new but holds the same bean objects, so changing a bean's count
		// changes the cart.
		ArrayList<ShopCarBean> list = new ArrayList<>();
		for (ShopCarBean shopCarBean : mToGoodsShopCarList) {
			if (storeId.equals(shopCarBean.getStoreId())) {
				list.add(shopCarBean);
			}
		}
		return list;
	}

	/* 获取指定店铺商品总数量*/
	public int getShopCarItemsCount(String storeId) {
		int count = 0;
		for (ShopCarBean shopCarBean : mToGoodsShopCarList) {
			if (storeId.equals(shopCarBean.getStoreId())) {
				count += Integer.parseInt(shopCarBean.getCount());
			}
		}
		return count;
	}

	/* 购物车增加商品数量*/
	public int addItemToShop(String id, String storeId) {
		// Only raises an entry that already exists and never creates one, returning 0 when none
		// matches.
		int count = 0;
		for (ShopCarBean shopCarBean : mToGoodsShopCarList) {
			if (id.equals(shopCarBean.getExchange_id()) && storeId.equals(shopCarBean.getStoreId())) {
				count = Integer.parseInt(shopCarBean.getCount());
				++count;
				shopCarBean.setCount(count + "");
				break;
			}
		}
		return count;
	}

	/* 购物车减少商品数量*/
	public int removeItemFromShopCar(String id, String storeId) {
		ShopCarBean carBean;
		for (int i = 0; i < mToGoodsShopCarList.size(); i++) {
			carBean = mToGoodsShopCarList.get(i);
			if (id.equals(carBean.getExchange_id()) && storeId.equals(carBean.getStoreId())) {
				int count = Integer.parseInt(carBean.getCount());
				--count;
				carBean.setCount(count + "");
				if (count < 1) {
					mToGoodsShopCarList.remove(carBean);
					count = 0;
				}
				return count;
			}
		}
		return 0;
	}

	/*删除指定店铺的商品*/
	public void removeAllItems(String storeId) {
		// Matching entries are collected first and removed afterwards, because removing from
		// mToGoodsShopCarList while iterating it would throw ConcurrentModificationException.
		ArrayList<ShopCarBean> list = getShopCarItems(storeId);
		for (ShopCarBean shopCarBean : list) {
			mToGoodsShopCarList.remove(shopCarBean);
		}
	}

	/* 获取指定的商品*/
	public ShopCarBean getShopCarBean(String id) {
		// Matches on exchange id alone, so when the same goods sit in several stores the first
		// entry found is returned; null when absent.
		for (ShopCarBean shopCarBean : mToGoodsShopCarList) {
			if (shopCarBean.getExchange_id().equals(id)) {
				return shopCarBean;
			}
		}
		return null;
	}

	/* 获取店铺*/
	public TOStore getStore(String storeId) {
		if(mToStoreList != null) {
			for (TOStore store : mToStoreList) {
				if (store.getId().equals(storeId)) {
					return store;
				}
			}
		}
		return null;
	}

	public void modifyOnlineMallShopCar(ShopCarBean bean) {
		ShopCarBean old = null;
		// An existing entry only gets its count overwritten; otherwise the passed bean itself is
		// added, so later changes to that bean show in the cart.
		for (ShopCarBean shopCarBean : mOnlineMallGoodsShopCarList) {
			if (shopCarBean.getExchange_id().equals(bean.getExchange_id())) {
				old = shopCarBean;
				old.setCount(bean.getCount());
				break;
			}
		}
		if (old == null) {
			mOnlineMallGoodsShopCarList.add(bean);
		}
	}

	public void modifyOnlineMallShopCar(ToGoodesBean bean,String  count) {
		ShopCarBean old = null;
		for (ShopCarBean shopCarBean : mOnlineMallGoodsShopCarList) {
			if (shopCarBean.getExchange_id().equals(bean.getId())) {
				old = shopCarBean;
				old.setCount(count);
				break;
			}
		}
		// The new entry carries only id, name, image and count; price and store fields stay unset.
		if (old == null) {
			ShopCarBean carBean = new ShopCarBean();
			carBean.setExchange_id(bean.getId());
			carBean.setGoodsname(bean.getGoods_name());
			carBean.setGoodsImg(bean.getGoods_img());
			carBean.setCount(count);
			mOnlineMallGoodsShopCarList.add(carBean);
		}
	}

	public void removeOnlineMallShopCar(String exchange_id) {
		ShopCarBean old = null;
		for (ShopCarBean shopCarBean : mOnlineMallGoodsShopCarList) {
			if (shopCarBean.getExchange_id().equals(exchange_id)) {
				old = shopCarBean;
				int num = Integer.parseInt(old.getCount());
				--num;
				old.setCount(num + "");
				break;
			}
		}
		// Removal happens after the loop, and only for a count string exactly "0": "1" becomes "0"
		// and is dropped, "2" becomes "1" and stays.
		if (old != null && old.getCount().equals("0")) {
			mOnlineMallGoodsShopCarList.remove(old);
		}
	}

	public void removeAllOnlineMallShopCar(String exchange_id) {
		ShopCarBean old = null;
		// Drops the first matching entry whatever its count.
		for (ShopCarBean shopCarBean : mOnlineMallGoodsShopCarList) {
			if (shopCarBean.getExchange_id().equals(exchange_id)) {
				old = shopCarBean;
				break;
			}
		}
		if (old != null) {
			mOnlineMallGoodsShopCarList.remove(old);
		}
	}

	public String getOnlineMallShopCarItemCount(String exchange_id) {
		// Returns "0" when the exchange id is not in the online mall cart, otherwise the stored
		// count string as it is.
		String count = "0";
		for (ShopCarBean shopCarBean : mOnlineMallGoodsShopCarList) {
			if (shopCarBean.getExchange_id().equals(exchange_id)) {
				count = shopCarBean.getCount();
				break;
			}
		}
		return count;
	}

}
