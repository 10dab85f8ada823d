/*
 * Serializable response that adds a list of ChildAccountListVo entries to the RespBaseInfo fields.
 * The list is null until setList assigns one, and the fixed serialVersionUID keeps its stream form
 * stable.
 */
package com.veldetra.shikesweet.http.protocol.other;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

import java.io.Serializable;
import java.util.List;

public class ChildAccountVo extends RespBaseInfo  implements Serializable
{

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -552411249870365124L;
	
	private List<ChildAccountListVo> list;

	public List<ChildAccountListVo> getList() {
		return list;
	}

	public void setList(List<ChildAccountListVo> list) {
		this.list = list;
	}

	
}
