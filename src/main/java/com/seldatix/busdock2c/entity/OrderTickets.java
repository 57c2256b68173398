package com.seldatix.busdock2c.entity;

/**
 * 订单中的车票
 */
public class OrderTickets extends Ticket {
}
