/*
 * Carries no data; the event's type is the whole signal.
 */
package cn.com.tordavia.hourw.biz.event;

public class RegisterSuccessedEvent {
}
