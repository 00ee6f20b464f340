package cn.talrenor.hotel.commands;

/**
 * 命令(只作为 TouchEventInterface 中的类型使用)
 */
public abstract class Command {
}
