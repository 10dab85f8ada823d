/*
 * Declares the callbacks a push-message consumer implements, one for each incoming message kind,
 * and each receives the parsed protocol message. The programme-set and task-state callbacks also
 * receive the command string.
 */
package com.veldetra.shikesweet.service;

import com.veldetra.shikesweet.service.push.protocol.AlarmMsg;
import com.veldetra.shikesweet.service.push.protocol.ArmStateMsg;
import com.veldetra.shikesweet.service.push.protocol.DevSetResultMsg;
import com.veldetra.shikesweet.service.push.protocol.DevStateMsg;
import com.veldetra.shikesweet.service.push.protocol.RecAlarmMsg;
import com.veldetra.shikesweet.service.push.protocol.RollDoorMsg;
import com.veldetra.shikesweet.service.push.protocol.TaskStateChangedMsg;

public interface INotifyService {
    // 告警信息
    void doNotifyAlarm(AlarmMsg alarm);

    // 布防、撤防状态
    void doNotifyArmStatus(ArmStateMsg arm);

    /**
     * This is the only callback with no parameter, so its implementer gets no message payload.
     */
    void doNotifyForced();

    // 设备服务器连接状态
    void doNotifyDeviceStatus(DevStateMsg dev);

    // 防区抢答
    void doRecAlarm(RecAlarmMsg ra);

    // 设置结果
    void doNotifyProgrammeSet(DevSetResultMsg rs, String command);

    // 卷闸门状态改变
    void doRollDoorStateChanged(RollDoorMsg rd);

    // 托管任务状态改变
    void doTaskStateChanged(TaskStateChangedMsg task, String command);

    // 监控布撤防改变
    void doHostingAudit(TaskStateChangedMsg task);

}
