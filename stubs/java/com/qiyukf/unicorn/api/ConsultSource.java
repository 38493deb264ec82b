// Stand-in for the outside customer-service SDK (com.qiyukf.unicorn), written for this project.
package com.qiyukf.unicorn.api;

/**
 * Where a customer-service chat was opened from.
 */
public class ConsultSource {
    public ConsultSource(String uri, String title, String custom) {
    }
}
