/*
 * Compares accounts with String.compareTo on their nicknames, so the order is by character code
 * and case-sensitive.
 */
package com.valrafen.common;

import com.valrafen.info.AccountInfo;

import java.util.Comparator;

/** Orders accounts by nickname; order 0 ascending, other descending. */
class NicknameComparator implements Comparator<AccountInfo> {
	final int order;

	NicknameComparator(int order) {
		this.order = order;
	}

	public int compare(AccountInfo a, AccountInfo b) {
		// A null nickname counts as "", so it sorts first ascending and last descending.
		String x = a.nickname == null ? "" : a.nickname;
		String y = b.nickname == null ? "" : b.nickname;
		return order == 0 ? x.compareTo(y) : y.compareTo(x);
	}
}
