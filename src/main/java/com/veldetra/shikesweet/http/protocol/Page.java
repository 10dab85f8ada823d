package com.veldetra.shikesweet.http.protocol;

import java.util.List;

/**
 * One page of a paged reply: the number of rows on the server and the rows of this page.
 */
public class Page<T> extends RespBaseInfo {

	private long total;
	private List<T> rows;

	public long getTotal() {
		return total;
	}

	public List<T> getRows() {
		return rows;
	}

}
