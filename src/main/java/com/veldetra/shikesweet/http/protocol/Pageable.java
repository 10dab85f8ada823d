package com.veldetra.shikesweet.http.protocol;

/**
 * A paged list request: page (from 1) and size (rows per page, normally SIZE).
 */
public class Pageable {

	/** Rows per page that the list screens ask for. */
	public static final int SIZE = 20;

	private int page;
	private int size;

	public void setPage(int page) {
		this.page = page;
	}

	public void setSize(int size) {
		this.size = size;
	}

}
