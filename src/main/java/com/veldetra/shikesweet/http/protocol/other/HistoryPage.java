/*
 * Specializes the generic Page type to HistoryRecordVo items and adds no members of its own.
 */
package com.veldetra.shikesweet.http.protocol.other;

import com.veldetra.shikesweet.http.protocol.Page;

public class HistoryPage extends Page<HistoryRecordVo> {

}
