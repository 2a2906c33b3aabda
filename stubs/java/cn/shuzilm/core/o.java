// Stand-in for the device-id service's (shuzilm) listener: it receives the device id.
package cn.shuzilm.core;

public interface o {
    void a(String id);
}
