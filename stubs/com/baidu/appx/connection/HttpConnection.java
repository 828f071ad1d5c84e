// Stand-in for appx's connection to its ad server, which is not rebuilt: a type handed to
// callbacks, with no members.
package com.baidu.appx.connection;

public class HttpConnection {
}
