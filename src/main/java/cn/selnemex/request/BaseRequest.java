/*
 * Empty abstract base type that DeviceInfoRequest extends.
 */
package cn.selnemex.request;

public abstract class BaseRequest {
}
