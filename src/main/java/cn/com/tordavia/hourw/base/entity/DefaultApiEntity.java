/*
 * Response entity that carries only the API code and message, passing both to BaseApiEntity.
 */
package cn.com.tordavia.hourw.base.entity;

/**
 * 仅返回执行响应Code与Msg的Api默认实现Entity
 * 
 */
public final class DefaultApiEntity extends BaseApiEntity {
    public DefaultApiEntity() {
    }

    public DefaultApiEntity(Integer apiCode, String apiMessage) {
        super(apiCode, apiMessage);
    }
}
