package com.veldetra.shikesweet.http.protocol.backup;

/**
 * Reply of backup-all: the backup just made.
 */
public class RespBackup extends BackupInfo {
}
