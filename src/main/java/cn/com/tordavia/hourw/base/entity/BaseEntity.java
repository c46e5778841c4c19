package cn.com.tordavia.hourw.base.entity;

/**
 * API调用的公共抽象类型
 * 
 */
abstract public class BaseEntity {
}
