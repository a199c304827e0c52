#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): puts the classes of the support
# library and WeChat AARs on the class path, links the app's resources with aapt (R.java and
# target/resources.ap_ with the assets) and tells Robolectric where they are.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
pkg=com.selrevan.cet4dede

if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
    if [ "$(id -u)" = 0 ]; then
        apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
    else
        echo "aapt and android-framework-res are needed: apt-get install aapt android-framework-res" >&2
        exit 1
    fi
fi

# unpacks every AAR of $1 into $target/exploded and its classes into $2
explode() {
    local from=$1 classes=$2 aar name dir jar
    mkdir -p "$classes"
    for aar in "$from"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir=$target/exploded/$name
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] || continue
            # a jar with nothing but META-INF makes unzip exit 11
            unzip -qq -o "$jar" -x 'META-INF/*' -d "$classes" 2>/dev/null || [ $? = 11 ]
        done
    done
}
explode "$target/aar" "$target/classes"
explode "$target/aar-test" "$target/aar-test-classes"

res_args=()
packages=()
for dir in "$target"/exploded/*; do
    case $(basename "$dir") in *robolectric*|androidx.test*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
    --extra-packages "$extra"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$pkg
PROPS

# the stand-in server's certificate for the app's https hosts; the tests trust it. A keystore
# made before a host was added lacks it, so one without the last host is made again.
if ! keytool -list -v -keystore "$target/stub-tls.p12" -storepass changeit 2>/dev/null | grep -q app.wordapp.example; then
    rm -f "$target/stub-tls.p12"
    keytool -genkeypair -alias stub -keyalg RSA -validity 3650 -dname CN=app.wordservice.example \
        -ext SAN=dns:app.wordservice.example,dns:app.wordserver.example,dns:app.wordapp.example -storetype PKCS12 -keystore "$target/stub-tls.p12" \
        -storepass changeit -keypass changeit >/dev/null 2>&1
fi
