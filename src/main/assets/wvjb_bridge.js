// Page side of the app's JavaScript bridge. Injected by WVJBWebViewClient when a page has loaded.
// Pages call native handlers with WebViewJavascriptBridge.callHandler(name, data, callback) and
// register their own handlers with WebViewJavascriptBridge.registerHandler(name, function (data, reply) {...}).
// Messages to native go as JSON strings through window.WVJBAndroid.postMessage; native answers
// through WebViewJavascriptBridge._handleMessageFromNative(json).
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var handlers = {};
    var replies = {};
    var nextId = 1;
    var defaultHandler = null;

    function post(message) {
        window.WVJBAndroid.postMessage(JSON.stringify(message));
    }

    function registerHandler(name, handler) {
        handlers[name] = handler;
    }

    function callHandler(name, data, reply) {
        if (typeof data === 'function' && reply === undefined) {
            reply = data;
            data = null;
        }
        var message = { handlerName: name };
        if (data !== undefined && data !== null) {
            message.data = data;
        }
        if (typeof reply === 'function') {
            var id = 'js_cb_' + (nextId++) + '_' + new Date().getTime();
            replies[id] = reply;
            message.callbackId = id;
        }
        post(message);
    }

    function dispatch(message) {
        if (message.responseId) {
            var waiting = replies[message.responseId];
            if (waiting) {
                delete replies[message.responseId];
                waiting(message.responseData);
            }
            return;
        }
        var reply = function () {};
        if (message.callbackId) {
            var callbackId = message.callbackId;
            reply = function (responseData) {
                post({ responseId: callbackId, responseData: responseData === undefined ? null : responseData });
            };
        }
        var handler = message.handlerName ? handlers[message.handlerName] : defaultHandler;
        if (handler) {
            handler(message.data, reply);
        } else if (window.console) {
            console.log('WebViewJavascriptBridge: no handler for ' + message.handlerName);
        }
    }

    function handleMessageFromNative(json) {
        var message = typeof json === 'string' ? JSON.parse(json) : json;
        setTimeout(function () { dispatch(message); }, 0);
    }

    var bridge = {
        init: function (handler) { defaultHandler = handler || null; },
        registerHandler: registerHandler,
        callHandler: callHandler,
        _handleMessageFromNative: handleMessageFromNative
    };
    window.WebViewJavascriptBridge = bridge;

    // Pages that asked for the bridge before it existed left their setup functions here.
    var waitingSetups = window.WVJBCallbacks;
    delete window.WVJBCallbacks;
    if (waitingSetups) {
        for (var i = 0; i < waitingSetups.length; i++) {
            waitingSetups[i](bridge);
        }
    }
    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady', false, false);
    readyEvent.bridge = bridge;
    document.dispatchEvent(readyEvent);
})();
