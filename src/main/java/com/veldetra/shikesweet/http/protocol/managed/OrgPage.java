/*
 * Specializes the generic Page type to OrgVo items and adds no fields or methods.
 */
package com.veldetra.shikesweet.http.protocol.managed;

import com.veldetra.shikesweet.http.protocol.Page;

public class OrgPage extends Page<OrgVo>{

}
