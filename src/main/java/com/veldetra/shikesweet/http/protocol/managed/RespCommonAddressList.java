/*
 * Response wrapper that adds a list of CommonAddressVo entries to the shared RespBaseInfo fields.
 * The list is null until setAddressList assigns one.
 */
package com.veldetra.shikesweet.http.protocol.managed;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

import java.util.List;

public class RespCommonAddressList extends RespBaseInfo {

	private List<CommonAddressVo> addressList;

	public List<CommonAddressVo> getAddressList() {
		return addressList;
	}

	public void setAddressList(List<CommonAddressVo> addressList) {
		this.addressList = addressList;
	}
}
