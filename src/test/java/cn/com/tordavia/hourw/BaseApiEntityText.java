package cn.com.tordavia.hourw;

import cn.com.tordavia.hourw.base.entity.BaseApiEntity;

/** The message the app shows for a result code. */
final class BaseApiEntityText {

    private BaseApiEntityText() {
    }

    static String of(int code) {
        return BaseApiEntity.ERROR_DESCS.get(code);
    }
}
